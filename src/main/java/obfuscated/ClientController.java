package obfuscated;

/** The client's session control. */
public class ClientController {
    private static ClientController instance;

    public static synchronized ClientController getInstance() {
        if (instance == null) {
            instance = new ClientController();
        }
        return instance;
    }
}
