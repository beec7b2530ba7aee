/*
 * Arithmetic over a binary finite field of size 2^n, built from exponent and logarithm tables of
 * the element 2. Multiplication adds logarithms modulo size-1, and inversion negates a logarithm.
 * The static fields hold preset fields; DEFAULT_FIELD and SMALL_FIELD are the same instances as
 * FIELD_256_BASE1 and FIELD_64.
 */
package app.reedsolomon;

import app.database.DialogCancelListener;

public final class GaloisField {
    public static final GaloisField DEFAULT_FIELD;
    public static final GaloisField FIELD_1024;
    public static final GaloisField FIELD_16;
    public static final GaloisField FIELD_256_BASE0;
    public static final GaloisField FIELD_256_BASE1;
    public static final GaloisField FIELD_4096;
    public static final GaloisField FIELD_64;
    public static final GaloisField SMALL_FIELD;
    public final int generatorBase;
    public final DialogCancelListener one;
    public final int primitive;
    public final int size;
    public final DialogCancelListener zero;
    /**
     * expTable[i] is 2 raised to i; logTable is its inverse for non-zero values, and logTable[0]
     * is never meaningful.
     */
    public final int[] expTable, logTable;

    static {
        GaloisField galoisField = new GaloisField(285, 256, 0);
        FIELD_256_BASE0 = galoisField;
        FIELD_256_BASE1 = new GaloisField(301, 256, 1);
        FIELD_64 = new GaloisField(67, 64, 1);
        GaloisField galoisField2 = new GaloisField(19, 16, 1);
        FIELD_16 = galoisField2;
        DEFAULT_FIELD = FIELD_256_BASE1;
        SMALL_FIELD = FIELD_64;
        FIELD_4096 = new GaloisField(4201, 4096, 1);
        FIELD_1024 = new GaloisField(1033, 1024, 1);
    }

    public GaloisField(int primitive, int size, int generatorBase) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;
        this.logTable = new int[size];
        this.expTable = new int[size];
        // build the exponent and logarithm tables of the field
        int value = 1;
        for (int i = 0; i < size; i++) {
            this.expTable[i] = value;
            // Example for FIELD_16 (primitive 19): the values run 1, 2, 4, 8, then 16 reaches size
            // and becomes (16^19)&15 = 3, so expTable[4] is 3.
            value <<= 1;
            if (value >= size) {
                value = (value ^ primitive) & (size - 1);
            }
        }
        // With a primitive polynomial, expTable[size-1] wraps back to 1, so stopping at size-2
        // keeps logTable[1] at 0.
        for (int i = 0; i < size - 1; i++) {
            this.logTable[this.expTable[i]] = i;
        }
        // zero and one are built from the single-coefficient arrays {0} and {1} over this field.
        this.zero = new DialogCancelListener(this, new int[]{0});
        this.one = new DialogCancelListener(this, new int[]{1});
    }

    public final int multiply(int a, int b) {
        // Zero has no logarithm, so it is handled before the tables are consulted.
        if (a == 0 || b == 0) {
            return 0;
        }
        int[] logs = this.logTable;
        // Example in FIELD_16: 2 times 8 gives logs 1 and 3, so the result is expTable[4] = 3.
        return this.expTable[(logs[a] + logs[b]) % (this.size - 1)];
    }

    public final int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        // Example in FIELD_16: inverse(2) is expTable[14], because 1 plus 14 is 15, and 15 mod 15
        // leads back to expTable[0] = 1.
        return this.expTable[(this.size - this.logTable[a]) - 1];
    }

    @Override
    public final String toString() {
        // FIELD_16 prints as GF(0x13,16).
        return "GF(0x" + Integer.toHexString(this.primitive) + "," + this.size + ')';
    }
}
