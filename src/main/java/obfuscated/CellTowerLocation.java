package obfuscated;

/** Another name of the cell-tower singleton {@link CellTowerAndLocation}. */
public class CellTowerLocation {
    public static CellTowerAndLocation getInstance() {
        return CellTowerAndLocation.getInstance();
    }
}
