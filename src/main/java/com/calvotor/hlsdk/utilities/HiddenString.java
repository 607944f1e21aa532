package com.calvotor.hlsdk.utilities;

/**
 * Provide the ability to generate strings on the fly without storing them as strings in code.
 */
public class HiddenString
{
    /** Container for the constructed string */
    private String mString = "";

    /**
     * Append an upper case a
     */
    public HiddenString A()
    {
        // Every append method returns this, so calls chain and end with fin(). Each call creates a
        // new String, so a chain of n calls copies O(n squared) characters in total.
        mString = mString.concat("A");
        return(this);
    }

    /**
     * Append an upper case b
     */
    public HiddenString B()
    {
        mString = mString.concat("B");
        return(this);
    }

    /**
     * Append an upper case c
     */
    public HiddenString C()
    {
        mString = mString.concat("C");
        return(this);
    }

    /**
     * Append an upper case d
     */
    public HiddenString D()
    {
        mString = mString.concat("D");
        return(this);
    }

    /**
     * Append an upper case e
     */
    public HiddenString E()
    {
        mString = mString.concat("E");
        return(this);
    }

    /**
     * Append an upper case f
     */
    public HiddenString F()
    {
        mString = mString.concat("F");
        return(this);
    }

    /**
     * Append an upper case g
     */
    public HiddenString G()
    {
        mString = mString.concat("G");
        return(this);
    }

    /**
     * Append an upper case h
     */
    public HiddenString H()
    {
        mString = mString.concat("H");
        return(this);
    }

    /**
     * Append an upper case i
     */
    public HiddenString I()
    {
        mString = mString.concat("I");
        return(this);
    }

    /**
     * Append an upper case j
     */
    public HiddenString J()
    {
        mString = mString.concat("J");
        return(this);
    }

    /**
     * Append an upper case k
     */
    public HiddenString K()
    {
        mString = mString.concat("K");
        return(this);
    }

    /**
     * Append an upper case l
     */
    public HiddenString L()
    {
        mString = mString.concat("L");
        return(this);
    }

    /**
     * Append an upper case m
     */
    public HiddenString M()
    {
        mString = mString.concat("M");
        return(this);
    }

    /**
     * Append an upper case n
     */
    public HiddenString N()
    {
        mString = mString.concat("N");
        return(this);
    }

    /**
     * Append an upper case o
     */
    public HiddenString O()
    {
        mString = mString.concat("O");
        return(this);
    }

    /**
     * Append an upper case p
     */
    public HiddenString P()
    {
        mString = mString.concat("P");
        return(this);
    }

    /**
     * Append an upper case q
     */
    public HiddenString Q()
    {
        mString = mString.concat("Q");
        return(this);
    }

    /**
     * Append an upper case r
     */
    public HiddenString R()
    {
        mString = mString.concat("R");
        return(this);
    }

    /**
     * Append an upper case s
     */
    public HiddenString S()
    {
        mString = mString.concat("S");
        return(this);
    }

    /**
     * Append an upper case t
     */
    public HiddenString T()
    {
        mString = mString.concat("T");
        return(this);
    }

    /**
     * Append an upper case u
     */
    public HiddenString U()
    {
        mString = mString.concat("U");
        return(this);
    }

    /**
     * Append an upper case v
     */
    public HiddenString V()
    {
        mString = mString.concat("V");
        return(this);
    }

    /**
     * Append an upper case w
     */
    public HiddenString W()
    {
        mString = mString.concat("W");
        return(this);
    }

    /**
     * Append an upper case x
     */
    public HiddenString X()
    {
        mString = mString.concat("X");
        return(this);
    }

    /**
     * Append an upper case y
     */
    public HiddenString Y()
    {
        mString = mString.concat("Y");
        return(this);
    }

    /**
     * Append an upper case z
     */
    public HiddenString Z()
    {
        mString = mString.concat("Z");
        return(this);
    }

    /**
     * Append a blank (same as a space)
     */
    public HiddenString __()
    {
        // Appends the same single space as space(), so the two can be used interchangeably.
        mString = mString.concat(" ");
        return(this);
    }

    /**
     * Append a 0 digit
     */
    public HiddenString _0()
    {
        mString = mString.concat("0");
        return(this);
    }

    /**
     * Append a 1 digit
     */
    public HiddenString _1()
    {
        mString = mString.concat("1");
        return(this);
    }

    /**
     * Append a 2 digit
     */
    public HiddenString _2()
    {
        mString = mString.concat("2");
        return(this);
    }

    /**
     * Append a 3 digit
     */
    public HiddenString _3()
    {
        mString = mString.concat("3");
        return(this);
    }

    /**
     * Append a 4 digit
     */
    public HiddenString _4()
    {
        mString = mString.concat("4");
        return(this);
    }

    /**
     * Append a 5 digit
     */
    public HiddenString _5()
    {
        mString = mString.concat("5");
        return(this);
    }

    /**
     * Append a 6 digit
     */
    public HiddenString _6()
    {
        mString = mString.concat("6");
        return(this);
    }

    /**
     * Append a 7 digit
     */
    public HiddenString _7()
    {
        mString = mString.concat("7");
        return(this);
    }

    /**
     * Append a 8 digit
     */
    public HiddenString _8()
    {
        mString = mString.concat("8");
        return(this);
    }

    /**
     * Append a 9 digit
     */
    public HiddenString _9()
    {
        mString = mString.concat("9");
        return(this);
    }

    /**
     * Append a lower case a
     */
    public HiddenString a()
    {
        mString = mString.concat("a");
        return(this);
    }

    /**
     * Append an ampersand
     */
    public HiddenString ampersand()
    {
        mString = mString.concat("&");
        return(this);
    }

    /**
     * Append a apostrophe
     */
    public HiddenString apostrophe()
    {
        mString = mString.concat("'");
        return(this);
    }

    /**
     * Append a asterisk
     */
    public HiddenString asterisk()
    {
        mString = mString.concat("*");
        return(this);
    }

    /**
     * Append a at
     */
    public HiddenString at()
    {
        mString = mString.concat("@");
        return(this);
    }

    /**
     * Append a lower case b
     */
    public HiddenString b()
    {
        mString = mString.concat("b");
        return(this);
    }

    /**
     * Append a backslash
     */
    public HiddenString back_slash()
    {
        mString = mString.concat("\\");
        return(this);
    }

    /**
     * Append a bar
     */
    public HiddenString bar()
    {
        mString = mString.concat("|");
        return(this);
    }

    /**
     * Append a bracket_left
     */
    public HiddenString bracket_left()
    {
        mString = mString.concat("[");
        return(this);
    }

    /**
     * Append a bracket_right
     */
    public HiddenString bracket_right()
    {
        mString = mString.concat("]");
        return(this);
    }

    /**
     * Append a lower case c
     */
    public HiddenString c()
    {
        mString = mString.concat("c");
        return(this);
    }

    /**
     * Append a caret
     */
    public HiddenString caret()
    {
        mString = mString.concat("^");
        return(this);
    }

    /**
     * Append a colon
     */
    public HiddenString colon()
    {
        mString = mString.concat(":");
        return(this);
    }

    /**
     * Append a comma
     */
    public HiddenString comma()
    {
        mString = mString.concat(",");
        return(this);
    }

    /**
     * Append a curly_left
     */
    public HiddenString curly_left()
    {
        mString = mString.concat("{");
        return(this);
    }

    /**
     * Append a curly_right
     */
    public HiddenString curly_right()
    {
        mString = mString.concat("}");
        return(this);
    }

    /**
     * Append a lower case d
     */
    public HiddenString d()
    {
        mString = mString.concat("d");
        return(this);
    }

    /**
     * Append a dash
     */
    public HiddenString dash()
    {
        mString = mString.concat("-");
        return(this);
    }

    /**
     * Append a dollar
     */
    public HiddenString dollar()
    {
        mString = mString.concat("$");
        return(this);
    }

    /**
     * Append a dot
     */
    public HiddenString dot()
    {
        mString = mString.concat(".");
        return(this);
    }

    /**
     * Append a lower case e
     */
    public HiddenString e()
    {
        mString = mString.concat("e");
        return(this);
    }

    /**
     * Append a equals
     */
    public HiddenString equals()
    {
        // Takes no argument, so this overloads Object.equals rather than overriding it; equality
        // checks on this class still use identity.
        mString = mString.concat("=");
        return(this);
    }

    /**
     * Append a euro
     */
    public HiddenString euro()
    {
        // Appends one UTF-16 char outside ASCII. Its byte length depends on the encoding later
        // applied to the finished string.
        mString = mString.concat("\u20ac");
        return(this);
    }

    /**
     * Append a exclamation
     */
    public HiddenString exclamation()
    {
        mString = mString.concat("!");
        return(this);
    }

    /**
     * Append a lower case f
     */
    public HiddenString f()
    {
        mString = mString.concat("f");
        return(this);
    }

    /**
     * Finalise the string
     *
     * Results:
     *  @return String The string currently built upon request
     */
    public String fin()
    {
        // The built text is not cleared, so appends after fin() extend the same string and a later
        // fin() returns the longer result.
        return(mString);
    }

    /**
     * Append a forward_slash
     */
    public HiddenString forward_slash()
    {
        mString = mString.concat("/");
        return(this);
    }

    /**
     * Append a lower case g
     */
    public HiddenString g()
    {
        mString = mString.concat("g");
        return(this);
    }

    /**
     * Append a greater_than
     */
    public HiddenString greater_than()
    {
        mString = mString.concat(">");
        return(this);
    }

    /**
     * Append a lower case h
     */
    public HiddenString h()
    {
        mString = mString.concat("h");
        return(this);
    }

    /**
     * Append a lower case i
     */
    public HiddenString i()
    {
        mString = mString.concat("i");
        return(this);
    }

    /**
     * Append a lower case j
     */
    public HiddenString j()
    {
        mString = mString.concat("j");
        return(this);
    }

    /**
     * Append a lower case k
     */
    public HiddenString k()
    {
        mString = mString.concat("k");
        return(this);
    }

    /**
     * Append a lower case l
     */
    public HiddenString l()
    {
        mString = mString.concat("l");
        return(this);
    }

    /**
     * Append a less_than
     */
    public HiddenString less_than()
    {
        mString = mString.concat("<");
        return(this);
    }

    /**
     * Append a lower case m
     */
    public HiddenString m()
    {
        mString = mString.concat("m");
        return(this);
    }

    /**
     * Append a lower case n
     */
    public HiddenString n()
    {
        mString = mString.concat("n");
        return(this);
    }

    /**
     * Append a lower case o
     */
    public HiddenString o()
    {
        mString = mString.concat("o");
        return(this);
    }

    /**
     * Append a lower case p
     */
    public HiddenString p()
    {
        mString = mString.concat("p");
        return(this);
    }

    /**
     * Append a paren_left
     */
    public HiddenString paren_left()
    {
        mString = mString.concat("(");
        return(this);
    }

    /**
     * Append a paren_right
     */
    public HiddenString paren_right()
    {
        mString = mString.concat(")");
        return(this);
    }

    /**
     * Append a percent
     */
    public HiddenString percent()
    {
        mString = mString.concat("%");
        return(this);
    }

    /**
     * Append a plus
     */
    public HiddenString plus()
    {
        mString = mString.concat("+");
        return(this);
    }

    /**
     * Append a point (Same as decimal point)
     */
    public HiddenString point()
    {
        // Appends the same '.' as dot().
        mString = mString.concat(".");
        return(this);
    }

    /**
     * Append a pound
     */
    public HiddenString pound()
    {
        // Like euro(), this appends a non-ASCII char whose encoded length depends on the charset
        // used later.
        mString = mString.concat("\u00a3");
        return(this);
    }

    /**
     * Append a lower case q
     */
    public HiddenString q()
    {
        mString = mString.concat("q");
        return(this);
    }

    /**
     * Append a quotation
     */
    public HiddenString quotation()
    {
        mString = mString.concat("\"");
        return(this);
    }

    /**
     * Append a lower case r
     */
    public HiddenString r()
    {
        mString = mString.concat("r");
        return(this);
    }

    /**
     * Append a lower case s
     */
    public HiddenString s()
    {
        mString = mString.concat("s");
        return(this);
    }

    /**
     * Append a semicolon
     */
    public HiddenString semicolon()
    {
        mString = mString.concat(";");
        return(this);
    }

    /**
     * Append a sharp
     */
    public HiddenString sharp()
    {
        mString = mString.concat("#");
        return(this);
    }

    /**
     * Append a space
     */
    public HiddenString space()
    {
        mString = mString.concat(" ");
        return(this);
    }

    /**
     * Append a lower case t
     */
    public HiddenString t()
    {
        mString = mString.concat("t");
        return(this);
    }

    /**
     * Append a lower case u
     */
    public HiddenString u()
    {
        mString = mString.concat("u");
        return(this);
    }

    /**
     * Append a underscore
     */
    public HiddenString underscore()
    {
        mString = mString.concat("_");
        return(this);
    }

    /**
     * Append a lower case v
     */
    public HiddenString v()
    {
        mString = mString.concat("v");
        return(this);
    }

    /**
     * Append a lower case w
     */
    public HiddenString w()
    {
        mString = mString.concat("w");
        return(this);
    }

    /**
     * Append a lower case x
     */
    public HiddenString x()
    {
        mString = mString.concat("x");
        return(this);
    }

    /**
     * Append a lower case y
     */
    public HiddenString y()
    {
        mString = mString.concat("y");
        return(this);
    }

    /**
     * Append a lower case z
     */
    public HiddenString z()
    {
        mString = mString.concat("z");
        return(this);
    }
}
