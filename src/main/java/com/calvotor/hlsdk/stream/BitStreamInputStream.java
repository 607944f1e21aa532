package com.calvotor.hlsdk.stream;

import java.io.FilterInputStream;

/*
Reads bit fields of a configurable size from an underlying byte stream.
*/

public class BitStreamInputStream extends java.io.FilterInputStream
{
    /**
     * Number of bits in one byte of the underlying stream.
     */
    static final int EIGHT = 8;

    /**
     * Ranges from 0 to 8. Unread bits are always the most significant bits of buffer.
     */
    protected int   bitsInCache; 		// Number of unread bits currently held in buffer.
    protected short buffer;   		        // The byte currently being consumed bit by bit.
    protected int   fieldSize;           		// BitField Size (in bits) for read and write (set/getBitFieldSize).

    /**
     * The default field size of 8 makes readBitField return whole bytes.
     */
    public BitStreamInputStream( java.io.InputStream is )
    {
        this( is, EIGHT );
    }

    public BitStreamInputStream( java.io.InputStream is, int n )
    {
        super( is );
        setBitFieldSize( n );
        bitsInCache = 0;
    }

    public int getBitFieldSize()
    {
        return fieldSize;
    }

    @Override
    public int read( ) throws java.io.IOException
    {
        // read() always returns the next 8 bits, whatever the field size. Those bits need not be
        // byte-aligned if an odd-sized field was read before.
        int length = getBitFieldSize();

        setBitFieldSize( EIGHT );

        try
        {
            return( ( int )readBitField() );
        }
        finally
        {
            // Restores the caller's field size even when the read throws.
            setBitFieldSize( length );
        }
    }

    @Override
    public int read( final byte[] b ) throws java.io.IOException
    {
        return( read( b, 0, b.length ) );
    }

    @Override
    public int read( final byte[] b, final int off, final int len ) throws java.io.IOException
    {
        // An IOException on the first byte is thrown; a later one only ends the read early. A
        // return of -1 means no byte was read at all.
        int amount = 0; // Last value returned by read().

        if(      len <= 0 ) return( 0 );
        else if( ( amount = read() ) == -1 ) return( -1 );
        else
        {
            b[ off ] = ( byte )amount;
            int cpt = 1;
            for( ; cpt < len ; cpt++ )
                try
                {
                    if( ( amount = read() ) != -1 )
                    {
                        if( b != null ) b[ off + cpt ] = ( byte )amount;
                    }
                    else break;
                }
                catch( final java.io.IOException e )
                {
                    break;
                }
            // cpt is the number of bytes stored, from 1 to len.
            return( cpt );
        }
    }

    /**
     * Reads fieldSize bits, most significant first, and may span several bytes. For example, with
     * fieldSize 3 and buffer 0xA0 it returns 5 and leaves 5 bits cached.
     */
    public long readBitField() throws java.io.IOException
    {
        int n32 = 0;
        int thissize = fieldSize;
        int shift = ( fieldSize );
        int fresh;

        while( thissize > 0 )
        {
            if( bitsInCache == 0 )
            {
                // -1 from the underlying stream stays -1 after the cast to short, so end of stream
                // is detected here.
                if(      ( buffer = ( short )this.in.read() )   == -1 ) return( -1 );
                else bitsInCache = EIGHT;
            }

            // Takes as many bits as are still needed and still cached, never more than 8.
            fresh = Math.min( thissize, bitsInCache ); 		// How much we are capable of putting into n32 at a time.
            // buffer is kept within 0..0xFF, so this shift yields exactly the top 'fresh' bits,
            // e.g. 0xA0 >> 5 = 5.
            final int	body   = buffer >> ( EIGHT - fresh ); 	// Extract the 'chunk'.
            buffer <<= fresh; 						// Shift it out of the buffer.
            // Without the mask the shifted bits would stay above bit 7 and corrupt later chunks.
            buffer &= 0xFF; 						// Clear the shifted bits.

            // Later chunks go to lower positions, so the first bit read ends up as the most
            // significant bit.
            n32 |= body << ( shift -= fresh ); 	// Put them into n32's bits.

            thissize -= fresh; 					// Now thisread bits less in this chunk.
            bitsInCache -= fresh; 				// Now buffer has 'fresh' bits less.
        }

        // Masking to a long keeps a 32-bit field with its top bit set positive, so only end of
        // stream returns -1.
        return( n32 & 0xFFFFFFFFL );
    }

    /**
     * Reads one field of nBits (1 to 32) without changing the configured field size.
     */
    public long readBitFieldEx( final int nBits ) throws java.io.IOException
    {
        final int backup = getBitFieldSize();
        setBitFieldSize( nBits );
        try
        {
            return( readBitField() );
        }
        finally
        {
            setBitFieldSize( backup );
        }
    }

    /**
     * Reads up to 5 bytes of 7 value bits each, lowest group first; a clear top bit ends the
     * number. For example, 0xAC 0x02 gives 0x2C | 2 << 7 = 300.
     */
    public int readVarNumber() throws java.io.IOException
    {
        int n = 0;
        final int oldFieldSize = getBitFieldSize();
        setBitFieldSize( EIGHT );

        try
        {
            for( int cpt = 0 ; cpt < 5 ; cpt++ )
            {
                final int i = ( int )readBitField();
                if( i == -1 ) throw new java.io.EOFException( "Stream ended in a variable-length number" );
                n |= ( i & 0x7F ) << ( 7 * cpt );
                if( ( i & 0x80 ) == 0 ) break;
            }
        }
        finally
        {
            setBitFieldSize( oldFieldSize );
        }
        return( n );
    }

    public void setBitFieldSize( final int n ) throws IllegalArgumentException
    {
        // Field sizes outside 1 to 32 are rejected, so the read loop always produces at most 32
        // bits.
        if( n > 32
                || n < 1 ) throw new IllegalArgumentException( "BitField size (" + n + ") no good. Has to be between 1 and 32." );
        fieldSize = n;
    }

    /**
     * Counts 8-bit units read through read(), not underlying bytes, and stops early at end of
     * stream.
     */
    @Override
    public long skip( final long n ) throws java.io.IOException
    {
        long sofar = 0;
        while(     sofar < n && read() != -1 ) sofar++;
        return( sofar );
    }
}
