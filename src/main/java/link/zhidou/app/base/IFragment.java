package link.zhidou.app.base;

/**
 * Implemented by fragments to receive commands from their host activity.
 */
public interface IFragment {

	/**
	 * @param requestCode 命令id
	 * @param o 命令数据， 具体类型有与界面的约定即可
	 * @return false 传递，true 消耗
	 */
	boolean onActivityCall(int requestCode, Object o);

}
