/*
 * Assistant roles, each with a numeric value sent in requests and a display label.
 */
package link.zhidou.translate.engine.transcription;

public enum AgentCategory {
    UNKNOWN(0, "默认"),
    ASSISTANT(1, "AI助手"),
    DOCTOR(2, "医生"),
    SECRETARY(3, "秘书"),
    TEACHER(4, "老师"),
    PROGRAMMER(5, "代码助手");

    private final int value;
    private final String description;

    AgentCategory(final int value, final String description) {
        this.value = value;
        this.description = description;
    }

    /**
     * Looks up by declaration position, not by value. This matches value only while values stay
     * 0..5 in order, and an out-of-range index throws ArrayIndexOutOfBoundsException.
     */
    public static final AgentCategory from(int index) {
        return AgentCategory.values()[index];
    }

    public final String description() {
        return description;
    }

    public final int value() {
        return this.value;
    }
}
