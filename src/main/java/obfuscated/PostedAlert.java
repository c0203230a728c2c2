package obfuscated;

/** An alert posted to the user, by the engine's id for it. */
public class PostedAlert {
    private final String id;

    public PostedAlert(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
