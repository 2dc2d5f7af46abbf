package app.mediasource;

public class TodoInfo {
    public String vcmId = null;
    public String todoCode = null;
    public String todoContent = null;
    public String extraStr = null;
    public String origin;
    public String from;

    /**
     * Note the parameter order: from comes before origin.
     */
    public TodoInfo(String vcmId, String todoCode, String todoContent, String extraStr, String from, String origin) {
        this.vcmId = vcmId;
        this.todoCode = todoCode;
        this.todoContent = todoContent;
        this.extraStr = extraStr;
        this.from = from;
        this.origin = origin;
    }

    @Override
    public String toString() {
        // The text omits from and origin, showing only the four link fields.
        return "MediaSourceTodoInfo{vcmId='" + this.vcmId + '\'' + ", todoCode='" + this.todoCode + '\'' + ", todoContent='" + this.todoContent + '\'' + ", extraStr='" + this.extraStr + '\'' + '}';
    }
}
