package obfuscated;

/** How the client works with another radio system. */
public enum InterOpType {
    ENUM_INTER_OP_NONE, ENUM_INTER_OP_DONOR_RADIO
}
