/*
 * Parses a dotted version string into major, minor, build and revision numbers and compares, tests
 * equality of or prints them. Missing parts leave build and revision at -1, while major and minor
 * default to 0. compareTo and ToString take a field count that limits how many parts take part.
 */
package braletro.utility;

public class Version
{
    private int _Major;
    private int _Minor;
    /**
     * -1 marks a part that was absent from the parsed string, and it sorts below any real number
     * such as 0.
     */
    private int _Build = -1;
    private int _Revision = -1;

    public Version(String version)
    {
        this.parse(version);
    }

    private void parse(String input)
    {
        // Empty input leaves the defaults 0.0.-1.-1; any part that is not a number makes
        // Integer.parseInt throw NumberFormatException out of the constructor.
        if (input.isEmpty()) return;
        this._Major = 0;
        this._Minor = 0;
        this._Build = -1;
        this._Revision = -1;
        String[] strArr = input.split("\\.");
        if (strArr.length > 0) this._Major = Integer.parseInt(strArr[0]);
        if (strArr.length > 1) this._Minor = Integer.parseInt(strArr[1]);
        if (strArr.length > 2) this._Build = Integer.parseInt(strArr[2]);
        if (strArr.length > 3) this._Revision = Integer.parseInt(strArr[3]);
    }

    public int compareTo(Version inputVersion)
    {
        return this.compareTo(inputVersion, 3);
    }
    /**
     * fieldCount is the index of the last part compared: 0 compares major only, 3 compares all
     * four, and a negative value always returns 0. For example, "1.2" against "1.2.0" with
     * fieldCount 3 gives -1, because build -1 is less than 0.
     */
    public int compareTo(Version inputVersion, int fieldCount)
    {
        if (inputVersion == null) return 1;
        if (fieldCount >= 0)
        {
            if (this._Major != inputVersion._Major) return (this._Major > inputVersion._Major ? 1 : -1);
        }
        if (fieldCount >= 1)
        {
            if (this._Minor != inputVersion._Minor) return (this._Minor > inputVersion._Minor ? 1 : -1);
        }
        if (fieldCount >= 2)
        {
            if (this._Build != inputVersion._Build) return (this._Build > inputVersion._Build ? 1 : -1);
        }
        if (fieldCount >= 3)
        {
            if (this._Revision != inputVersion._Revision) return (this._Revision > inputVersion._Revision ? 1 : -1);
        }
        return 0;
    }

    public boolean Equals(Version inputVersion)
    {
        if (inputVersion == null) return false;
        // All four parts must match, so "1.2" does not equal "1.2.0".
        return _Major == inputVersion._Major && _Minor == inputVersion._Minor && _Build == inputVersion._Build && _Revision == inputVersion._Revision;
    }

    /**
     * Parts are printed even when absent, so "1.2" printed with fieldCount 3 gives "1.2.-1"; any
     * count other than 0 to 3, negative values included, prints all four parts.
     */
    public String ToString(int fieldCount)
    {
        String result = "" ;
        switch (fieldCount)
        {
            case 0:
                result = "";
                break;
            case 1:
                result = String.valueOf(_Major);
                break;
            case 2:
                result = _Major + "." +_Minor;
                break;
            case 3:
                result = String.valueOf(_Major) + "." + _Minor + "." + _Build;
                break;
            default:
                result = String.valueOf(_Major) + "." + _Minor + "." + _Build + "." + _Revision;
                break;
        }
        return result;
    }
}
