/*
 * Base for API answers; it holds a recipient number that stays null unless setRecipient is called.
 */
package mob.smart.tube.net.answers;

public class BaseAnswer {
    private Integer recipient;

    public Integer getRecipient() {
        return recipient;
    }

    public void setRecipient(Integer recipient) {
        this.recipient = recipient;
    }
}
