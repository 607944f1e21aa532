package com.calvotor.hlsdk.utilities;

/**
 * Provide access to CRC generation utilties
 */
public final class Crc
{
    /** The CRC representing a 0 length stream */
    private static final Value ZeroCrc = new Value(0);

    /**
     * Store a CRC
     */
    public static final class Value
    {
        /** The crc */
        private long mCrc;

        /**
         * Store a crc value
         *
         * @param crc_value The value to store
         */
        Value(final long crc_value)
        {
            // Negation leaves Long.MIN_VALUE negative, since its magnitude has no positive long
            // form.
            mCrc = crc_value;
            if (mCrc < 0)
            {
                // Store the magnitude, as there is no unsigned type in java
                mCrc *= -1;
            }
        }

        /**
         * Get the CRC value
         */
        public final long Crc()
        {
            // Null, empty and non-empty input may all share the ZeroCrc instance returned for the
            // first two.
            return(mCrc);
        }
    }

    /** CRC polynomial */
    private static final long Polynomial = 0xEDB88320L;

    /** Crc seed value */
    private static final long CRCSeed = 0xFFFFFFFFL;

    /** CRC table size */
    private static final long TableSize = 256;

    /** Storage for the CRC table, published only once it is filled */
    private static volatile long[] sCrcTable = null;

    /**
     * Generate a CRC for the given string
     *
     * Parameters:
     *  @param string_to_process The string to crc
     */
    public static Value generate(final String string_to_process)
    {
        Value result;

        if(string_to_process == null)
        {
            // A null string and an empty string give the same result as a null array.
            result = ZeroCrc;
        }
        else
        {
            result = generate(string_to_process.toCharArray());
        }

        return(result);
    }

    /**
     * Generate a CRC version for a supplied array of characters
     *
     * Parameters:
     *  @param data_array The characters to crc
     * @return The CRC result (or the ZeroCrc on error)
     */
    public static Value generate(final char[] data_array)
    {
        Value result;

        if(data_array == null)
        {
            result = ZeroCrc;
        }
        else
        {
            // A zero-length array returns the shared ZeroCrc and never builds the table.
            if(data_array.length == 0)
            {
                result = ZeroCrc;
            }
            else
            {
                // Make sure we've initialised the lookup table
                if(sCrcTable == null)
                {
                    // The table is built on first use and then reused by every later call.
                    initialiseTable();
                }

                // The seed and every table entry are unsigned 32-bit values held in a long.
                long crc = CRCSeed;
                for(int x = 0; x != data_array.length; x++)
                {
                    // NB: java has no unsigned data types - so each incoming character from data_array[x] is taken
                    //     modulo 256 to get an index into the table
                    crc = (sCrcTable[(int) (crc & 0xFF) ^ (data_array[x] % 256)] ^ (crc >> 8));
                }

                // The final inversion gives the standard CRC-32, so a 0 length stream would be 0.
                result = new Value(crc ^ CRCSeed);
            }
        }

        return(result);
    }

    /**
     * Initialise the crc table
     */
    private static void initialiseTable()
    {
        // Allocate memory for CRC table
        long[] table = new long[(int) TableSize];

        // Each of the 256 entries is the result of eight shift steps on its own index.
        for(long i = 0; i != TableSize; i++)
        {
            long crc = i;

            for(int bit = 0; bit != 8; bit++)
            {
                if((crc & 1) == 0)
                {
                    crc = (crc >> 1);
                }
                else
                {
                    crc = (Polynomial ^ (crc >> 1));
                }
            }

            table[(int) i] = crc;
        }

        sCrcTable = table;
    }
}
