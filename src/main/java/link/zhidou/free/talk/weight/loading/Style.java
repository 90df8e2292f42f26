/*
 * Loading animation styles, each holding a private integer with no accessor.
 */
package link.zhidou.free.talk.weight.loading;

public enum  Style {
    FADING_CIRCLE(0);
    private int value;
    Style(int value){
        this.value = value;
    }
}
