package com.calvotor.hlsdk.stream;

/*
Writes bit fields of a configurable size to an underlying byte stream.
*/

public class BitStreamOutputStream extends java.io.FilterOutputStream
{
    /**
     * Number of bits in one byte of the underlying stream.
     */
    static final int EIGHT = 8;

    /**
     * Ranges from 0 to 8. A full byte is written out and the count reset straight away.
     */
    protected int   bitsInCache; 		// Number of bits currently held in buffer.
    protected short buffer;   		// The byte currently being filled bit by bit.
    protected int   fieldSize;           		// BitField Size (in bits) for read and write (set/getBitFieldSize).
    /**
     * Equals 2^fieldSize - 1, e.g. 7 for 3 bits. It is a long so that 32 bits gives 4294967295
     * without overflow.
     */
    protected long  maxFieldValue;  	// Maximum value that fits into fieldSize bits.

    public BitStreamOutputStream( java.io.OutputStream os )
    {
        this( os, EIGHT );
    }

    public BitStreamOutputStream( java.io.OutputStream os, int n )
    {
        super( os );
        setBitFieldSize( n );
        bitsInCache = 0;
        buffer = 0;
    }

    private int extract( final int n, final int size, final int shift )
    {
        // size must be below 32, because Java masks int shift distances to 5 bits. Callers here
        // pass at most 8.
        return n >> shift & ~( 0xFFFFFFFF << size ); 	// Extracts size bits @ shift from n.
    }

    private static int getMaxByteLength( final int n )
    {
        // Returns 1 to 5 by the highest tested bit range that has a set bit; any of the top four
        // bits gives 5.
        if(      ( n & 0xF0000000 ) != 0 ) return( 5 ); // Needs more than 4 bytes.
        else if( ( n & 0x00E00000 ) != 0
                 || ( n & 0x0F000000 ) != 0 ) return( 4 );
        else if( ( n & 0x0000C000 ) != 0
                 || ( n & 0x001F0000 ) != 0 ) return( 3 );
        else if( ( n & 0x80 ) != 0
                 || ( n & 0x00003F00 ) != 0 ) return( 2 );
        else return( 1 );
    }

    @Override
    public void close() throws java.io.IOException
    {
        // Unfilled low bits of the last byte are zero, because buffer is cleared after each full
        // byte.
        if( bitsInCache != 0 ) out.write( buffer ); 	// Write out the last, partially full, byte.
        out.flush();
        out.close();
    }

    /**
     * Flushing does nothing, so bytes reach the underlying stream only as they fill, and the last
     * partial byte only on close.
     */
    @Override
    public void flush()
    {
    }

    public int getBitFieldSize()
    {
        return fieldSize;
    }

    boolean isRegularNumber( final int n )
    {
        if(      getMaxByteLength( n ) == 5 ) return( false );
        else if( getMaxByteLength( n ) == 4
                 && ( n & 0x00E00000 ) != 0 ) return( false );
        else if( ( getMaxByteLength( n ) == 4 || getMaxByteLength( n ) == 3 )
                 && ( n & 0x0000C000 ) != 0 ) return( false );
        else if( getMaxByteLength( n ) >= 2
                 && ( n & 0x80 ) != 0 ) return( false );
        else return( true );
    }

    public void setBitFieldSize( final int n ) throws IllegalArgumentException
    {
        if( n > 32
                || n < 1 ) throw new IllegalArgumentException( "BitField size (" + n + ") no good. Has to be between 1 and 32." );
        fieldSize = n;
        maxFieldValue = ( 1l << n ) - 1l;
    }

    @Override
    public void write( final int data ) throws java.io.IOException
    {
        final int oldSize = getBitFieldSize();
        setBitFieldSize( EIGHT );
        // Only the low 8 bits of data are written; higher bits are dropped.
        final int b = data & 0xFF;

        try
        {
            writeBitField( b );
        }
        finally
        {
            setBitFieldSize( oldSize );
        }
    }

    @Override
    public void write( final byte[] b ) throws java.io.IOException
    {
        write( b, 0, b.length );
    }

    /**
     * Each byte goes through write(int), so bytes stay unaligned if an odd-sized field was written
     * before.
     */
    @Override
    public void write( final byte[] b, final int off, final int len ) throws java.io.IOException
    {
        for( int cpt = 0 ; cpt < len ; cpt++ )
            write( b[ off + cpt ] );
    }

    public void writeBitField( final int n ) throws java.io.IOException
    {
        // With a 32-bit field every int passes this check, since maxFieldValue is 2^32 - 1.
        if( n > maxFieldValue ) throw new IllegalArgumentException( "Can not pack bitfield " + n + " in " + fieldSize + " bits." );

        int thissize = fieldSize;
        int shift = ( fieldSize );

        // Bits are packed most significant first. For example, n = 5 in 3 bits on an empty buffer
        // sets buffer to 5 << 5 = 0xA0.
        while( thissize > 0 )
        {
            if( bitsInCache != EIGHT )
            {
                final int capacity = ( EIGHT - ( bitsInCache ) ); 		// How much more we are capable of putting into one byte.
                final int fresh = Math.min( thissize, capacity ); 		// How much we are capable of putting into 'buffer' at a time.
                shift -= fresh;
                final int chunk = extract( n, fresh, shift ); 		// Extract shift-sized chunk to write.
                // Places the chunk right after the bits already in buffer, starting from bit 7.
                final int shifted = chunk << ( capacity - fresh ); 	// Shift the chunk such that 'fresh' bits are the MSBs.
                buffer |= shifted; 							// Add the shifted chunk to 'buffer'.
                thissize -= fresh; 						// We've written (shifted) 'fresh' extra bits.
                bitsInCache += fresh; 					// Now buffer has 'fresh' more bits in it.
            }
            // Each byte is written out as soon as it is full, so bitsInCache is below 8 between
            // calls.
            if( bitsInCache == EIGHT )
            {
                out.write( buffer );
                bitsInCache = 0;
                buffer = 0;
            }
        }
    }

    /**
     * For its first four 7-bit groups, writes a continuation bit and then the group, lowest group
     * first. For example, 300 is written as the bytes 0xAC and 0x02, which readVarNumber decodes
     * when the stream is byte-aligned.
     */
    public void writeBitFieldCompact( int n ) throws java.io.IOException
    {
        for( int cpt = 0 ; ; cpt++ )
        {
            final int head4bits = n & 0x7F;
            // Masking after the shift makes it a logical shift, so a negative n still runs out of
            // bits.
            n = ( n >> 7 ) & 0x1FFFFFF;
            if( cpt == 4 )
            {
                writeBitFieldEx( 0, 4 );
                writeBitFieldEx( 0xFF &  head4bits, 4 );
                break;
            }
            else
            {
                if( n != 0 ) writeBitFieldEx( 1, 1 );
                else writeBitFieldEx( 0, 1 );
                writeBitFieldEx( 0xFF &  head4bits, 7 );
                if(        n == 0 ) break;
            }
        }
    }

    /**
     * Writes one field of nBits without changing the configured field size. An nBits of 0 or less
     * writes nothing.
     */
    public void writeBitFieldEx( final int n, final int nBits ) throws java.io.IOException
    {
        if( nBits > 0 )
        {
            final int backup = getBitFieldSize();
            setBitFieldSize( nBits );
            try
            {
                writeBitField( n );
            }
            finally
            {
                setBitFieldSize( backup );
            }
        }
    }
}
