package jp.co.elbelio.smsfv.aa.Head;

public class SMRECT {
    /**
     * Drawing range, as SC_MP_SetMapViewport takes it
     */
    public long left;
    public long top;
    public long right;
    public long bottom;
}
