package link.zhidou.app.base;

/**
 * Implemented by activities to receive commands sent from their fragments.
 */
public interface IActivity {

	/**
	 * @param requestCode 命令，与界面的约定即可
	 * @param o           命令附加的对象，不一定是string
	 */
	void onFragmentCall(int requestCode, Object o);

}
