/*
 * A plain holder for one cell's identity and signal figures, filled through setters and rendered
 * by toString as a single report line.
 */
package obfuscated;

/** One cell as the cell-tower report lists it; numbers not given by the cell stay 0. */
public class CellRecord {
    private String setType;
    private int mcc;
    private int mnc;
    private int cid;
    private int tac;
    private int pci;
    private int asu;
    private int rsrp;
    private int rsrq;

    public String getSetType() { return setType; }
    public void setSetType(String setType) { this.setType = setType; }
    public int getMcc() { return mcc; }
    public void setMcc(int mcc) { this.mcc = mcc; }
    public int getMnc() { return mnc; }
    public void setMnc(int mnc) { this.mnc = mnc; }
    public int getCid() { return cid; }
    public void setCid(int cid) { this.cid = cid; }
    public int getTac() { return tac; }
    public void setTac(int tac) { this.tac = tac; }
    public int getPci() { return pci; }
    public void setPci(int pci) { this.pci = pci; }
    public int getAsu() { return asu; }
    public void setAsu(int asu) { this.asu = asu; }
    public int getRsrp() { return rsrp; }
    public void setRsrp(int rsrp) { this.rsrp = rsrp; }
    public int getRsrq() { return rsrq; }
    public void setRsrq(int rsrq) { this.rsrq = rsrq; }

    @Override
    public String toString() {
        // The type comes first, then each number as Name=value in field order. A record with only
        // mcc set to 310 and no type gives "null Mcc=310 Mnc=0 Cid=0 TAC=0 Pci=0 Asu=0 Rsrp=0
        // Rsrq=0".
        return setType + " Mcc=" + mcc + " Mnc=" + mnc + " Cid=" + cid + " TAC=" + tac + " Pci=" + pci
                + " Asu=" + asu + " Rsrp=" + rsrp + " Rsrq=" + rsrq;
    }
}
