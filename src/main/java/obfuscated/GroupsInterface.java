package obfuscated;

/** The groups manager the interface registry holds. */
public class GroupsInterface {
    private static GroupsInterface instance;

    public static synchronized GroupsInterface getInstance() {
        if (instance == null) {
            instance = new GroupsInterface();
        }
        return instance;
    }
}
