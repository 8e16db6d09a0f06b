package tg.mob.datatools;

/**
 * A part sent along with a request body: a File or an InputStream, under a name.
 */
public class Attachment {

    private final String name;
    private final Object attachment;

    public Attachment(String name, Object attachment) {
        this.name = name;
        this.attachment = attachment;
    }

    public String getName() {
        return name;
    }

    public Object getAttachment() {
        return attachment;
    }
}
