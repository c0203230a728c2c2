package obfuscated;

/** The contacts manager the interface registry holds. */
public class ContactsInterface {
    private static ContactsInterface instance;

    public static synchronized ContactsInterface getInstance() {
        if (instance == null) {
            instance = new ContactsInterface();
        }
        return instance;
    }
}
