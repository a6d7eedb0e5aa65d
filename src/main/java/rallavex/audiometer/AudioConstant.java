/*
 * Integer codes that AudioXml stores to track which element's text it is reading and which section
 * encloses it.
 */
package rallavex.audiometer;

public class AudioConstant
{
    public static final int DONOTREAD = 0;
    public static final int AUDIOMETER = 1;
    public static final int INPUT = 2;
    public static final int NAME = 3;
    public static final int CURRENT = 4;
    public static final int PEAK = 5;
    public static final int LABEL = 6;
    public static final int TRANSLATE = 7;
}
