/*
 * Holds one record as 49 private String fields, each reachable only through its own getter and
 * setter, plus a toString that renders most of them as text. No method touches more than one
 * field, so the members share no state and need no call order. A new instance starts with every
 * field null until its setter runs. The class implements Serializable, so the set of fields also
 * fixes its serialized form.
 */
package com.gartezo.sszsk12366.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure; adding, removing
 * or renaming a field changes it, and instances serialized before the change can then no longer be
 * read back.
 */
public class ZSBean implements Serializable {
    /**
     * Every field is a String, so nothing here parses, trims or checks format; a setter stores the
     * text it is given, including null or an empty string, and the getter returns it unchanged.
     */
    private String GXSJ;
    private String LASTCZR;
    private String XZQH;
    private String ZLBFRQ;
    private String ZLCLJNR;
    private String ZLCODE;
    private String ZLDQ;
    private String ZLDQBBH;
    private String ZLDQMC;
    private String ZLFBR;
    private String ZLFBRQ;
    private String ZLFLAG;
    private String ZLFWDW;
    private String ZLFZ;
    private String ZLGJZ;
    private String ZLHYTYPE;
    private String ZLHYTYPEMC;
    private String ZLISDEL;
    private String ZLJM;
    /**
     * ZLLLL is a String here but an int in ZSXiangQingbean, so copying it between the two classes
     * needs an explicit conversion rather than a plain assignment.
     */
    private String ZLLLL;
    private String ZLLRDW;
    private String ZLLRR;
    private String ZLLRSJ;
    private String ZLLY;
    private String ZLNRWB;
    private String ZLPZ;
    private String ZLQZZ;
    private String ZLSFGK;
    private String ZLSFJS;
    private String ZLSFYX;
    private String ZLSSRQ;
    private String ZLSXRQ;
    private String ZLSYDJ;
    private String ZLSZ;
    private String ZLTITLE;
    private String ZLTYPE;
    private String ZLTYPEMC;
    private String ZLWFID;
    private String ZLWH;
    /**
     * ZLWHWH has accessors but is not printed by toString.
     */
    private String ZLWHWH;
    private String ZLWJDJ;
    private String ZLWXYY;
    private String ZLZGDW;
    private String ZLZGDWMC;
    private String ZLZHCZR;
    private String ZLZHCZSJ;
    private String ZLZT;
    private String ZLZY;
    /**
     * scwjlx is the only lower-case field, and like ZLLLL and ZLWHWH it does not appear in
     * toString output.
     */
    private String scwjlx;

    /**
     * Prints 46 of the 49 fields, in an order that differs from the declarations, and leaves out
     * ZLLLL, ZLWHWH and scwjlx; for example, a bean with only ZLCODE set to "A1" ends in
     * ZLCODE='A1'} and shows every other listed field as 'null'.
     */
    @Override
    public String toString() {
        // A null field and a field holding the text "null" print identically, because both become
        // null inside the quotes, so this output cannot tell the two apart.
        return "ZSBean{" +
                "ZLSFGK='" + ZLSFGK + '\'' +
                ", ZLISDEL='" + ZLISDEL + '\'' +
                ", ZLZHCZSJ='" + ZLZHCZSJ + '\'' +
                ", ZLZT='" + ZLZT + '\'' +
                ", ZLTYPE='" + ZLTYPE + '\'' +
                ", ZLQZZ='" + ZLQZZ + '\'' +
                ", ZLSFYX='" + ZLSFYX + '\'' +
                ", ZLLRR='" + ZLLRR + '\'' +
                ", ZLFBRQ='" + ZLFBRQ + '\'' +
                ", ZLHYTYPE='" + ZLHYTYPE + '\'' +
                ", ZLDQ='" + ZLDQ + '\'' +
                ", ZLLY='" + ZLLY + '\'' +
                ", ZLPZ='" + ZLPZ + '\'' +
                ", ZLBFRQ='" + ZLBFRQ + '\'' +
                ", LASTCZR='" + LASTCZR + '\'' +
                ", ZLZY='" + ZLZY + '\'' +
                ", ZLZGDW='" + ZLZGDW + '\'' +
                ", ZLWXYY='" + ZLWXYY + '\'' +
                ", ZLJM='" + ZLJM + '\'' +
                ", ZLWJDJ='" + ZLWJDJ + '\'' +
                ", ZLTYPEMC='" + ZLTYPEMC + '\'' +
                ", ZLTITLE='" + ZLTITLE + '\'' +
                ", ZLNRWB='" + ZLNRWB + '\'' +
                ", ZLCLJNR='" + ZLCLJNR + '\'' +
                ", ZLSFJS='" + ZLSFJS + '\'' +
                ", ZLZGDWMC='" + ZLZGDWMC + '\'' +
                ", GXSJ='" + GXSJ + '\'' +
                ", ZLWH='" + ZLWH + '\'' +
                ", ZLLRSJ='" + ZLLRSJ + '\'' +
                ", ZLFZ='" + ZLFZ + '\'' +
                ", ZLDQBBH='" + ZLDQBBH + '\'' +
                ", ZLZHCZR='" + ZLZHCZR + '\'' +
                ", ZLLRDW='" + ZLLRDW + '\'' +
                ", XZQH='" + XZQH + '\'' +
                ", ZLFWDW='" + ZLFWDW + '\'' +
                ", ZLGJZ='" + ZLGJZ + '\'' +
                ", ZLSZ='" + ZLSZ + '\'' +
                ", ZLFBR='" + ZLFBR + '\'' +
                ", ZLSYDJ='" + ZLSYDJ + '\'' +
                ", ZLDQMC='" + ZLDQMC + '\'' +
                ", ZLHYTYPEMC='" + ZLHYTYPEMC + '\'' +
                ", ZLWFID='" + ZLWFID + '\'' +
                ", ZLFLAG='" + ZLFLAG + '\'' +
                ", ZLSSRQ='" + ZLSSRQ + '\'' +
                ", ZLSXRQ='" + ZLSXRQ + '\'' +
                ", ZLCODE='" + ZLCODE + '\'' +
                '}';
    }

    /**
     * Under the JavaBeans naming rule, getScwjlx decapitalizes to the property name scwjlx,
     * matching the field.
     */
    public String getScwjlx() {
        return scwjlx;
    }

    public void setScwjlx(String scwjlx) {
        this.scwjlx = scwjlx;
    }

    /**
     * Because the first two letters after get are capitals, the JavaBeans rule keeps the name
     * unchanged, so the property is ZLLLL, the same as the field; the same holds for every
     * upper-case accessor pair in this class.
     */
    public String getZLLLL(){
        return ZLLLL;
    }

    /**
     * Stores the caller's reference with no validation; since String is immutable, later changes
     * elsewhere cannot alter the stored value.
     */
    public void setZLLLL(String value){
        this.ZLLLL=value;
    }

    public String getZLWHWH(){
        return ZLWHWH;
    }

    public void setZLWHWH(String value){
        this.ZLWHWH=value;
    }

    public String getZLSFGK(){
        return ZLSFGK;
    }

    public void setZLSFGK(String value){
        this.ZLSFGK=value;
    }

    /**
     * A never-set field returns null, so callers comparing this value must check for null before
     * calling equals on it, or call equals on the literal instead.
     */
    public String getZLISDEL(){
        return ZLISDEL;
    }

    public void setZLISDEL(String value){
        this.ZLISDEL=value;
    }

    public String getZLZHCZSJ(){
        return ZLZHCZSJ;
    }

    public void setZLZHCZSJ(String value){
        this.ZLZHCZSJ=value;
    }

    public String getZLZT(){
        return ZLZT;
    }

    public void setZLZT(String value){
        this.ZLZT=value;
    }

    public String getZLTYPE(){
        return ZLTYPE;
    }

    public void setZLTYPE(String value){
        this.ZLTYPE=value;
    }

    public String getZLQZZ(){
        return ZLQZZ;
    }

    public void setZLQZZ(String value){
        this.ZLQZZ=value;
    }

    public String getZLSFYX(){
        return ZLSFYX;
    }

    public void setZLSFYX(String value){
        this.ZLSFYX=value;
    }

    public String getZLLRR(){
        return ZLLRR;
    }

    public void setZLLRR(String value){
        this.ZLLRR=value;
    }

    public String getZLFBRQ(){
        return ZLFBRQ;
    }

    public void setZLFBRQ(String value){
        this.ZLFBRQ=value;
    }

    public String getZLHYTYPE(){
        return ZLHYTYPE;
    }

    public void setZLHYTYPE(String value){
        this.ZLHYTYPE=value;
    }

    public String getZLDQ(){
        return ZLDQ;
    }

    public void setZLDQ(String value){
        this.ZLDQ=value;
    }

    public String getZLLY(){
        return ZLLY;
    }

    public void setZLLY(String value){
        this.ZLLY=value;
    }

    public String getZLPZ(){
        return ZLPZ;
    }

    public void setZLPZ(String value){
        this.ZLPZ=value;
    }

    public String getZLBFRQ(){
        return ZLBFRQ;
    }

    public void setZLBFRQ(String value){
        this.ZLBFRQ=value;
    }

    /**
     * LASTCZR, GXSJ and XZQH lack the ZL prefix but still start with two capitals, so their
     * property names stay LASTCZR, GXSJ and XZQH.
     */
    public String getLASTCZR(){
        return LASTCZR;
    }

    public void setLASTCZR(String value){
        this.LASTCZR=value;
    }

    public String getZLZY(){
        return ZLZY;
    }

    public void setZLZY(String value){
        this.ZLZY=value;
    }

    public String getZLZGDW(){
        return ZLZGDW;
    }

    public void setZLZGDW(String value){
        this.ZLZGDW=value;
    }

    public String getZLWXYY(){
        return ZLWXYY;
    }

    public void setZLWXYY(String value){
        this.ZLWXYY=value;
    }

    public String getZLJM(){
        return ZLJM;
    }

    public void setZLJM(String value){
        this.ZLJM=value;
    }

    public String getZLWJDJ(){
        return ZLWJDJ;
    }

    public void setZLWJDJ(String value){
        this.ZLWJDJ=value;
    }

    public String getZLTYPEMC(){
        return ZLTYPEMC;
    }

    public void setZLTYPEMC(String value){
        this.ZLTYPEMC=value;
    }

    public String getZLTITLE(){
        return ZLTITLE;
    }

    public void setZLTITLE(String value){
        this.ZLTITLE=value;
    }

    public String getZLNRWB(){
        return ZLNRWB;
    }

    public void setZLNRWB(String value){
        this.ZLNRWB=value;
    }

    public String getZLCLJNR(){
        return ZLCLJNR;
    }

    public void setZLCLJNR(String value){
        this.ZLCLJNR=value;
    }

    public String getZLSFJS(){
        return ZLSFJS;
    }

    public void setZLSFJS(String value){
        this.ZLSFJS=value;
    }

    public String getZLZGDWMC(){
        return ZLZGDWMC;
    }

    public void setZLZGDWMC(String value){
        this.ZLZGDWMC=value;
    }

    /**
     * Returns the stored text as is; any ordering or comparison of these values is plain String
     * comparison, since no field here is converted to another type.
     */
    public String getGXSJ(){
        return GXSJ;
    }

    public void setGXSJ(String value){
        this.GXSJ=value;
    }

    public String getZLWH(){
        return ZLWH;
    }

    public void setZLWH(String value){
        this.ZLWH=value;
    }

    public String getZLLRSJ(){
        return ZLLRSJ;
    }

    public void setZLLRSJ(String value){
        this.ZLLRSJ=value;
    }

    public String getZLFZ(){
        return ZLFZ;
    }

    public void setZLFZ(String value){
        this.ZLFZ=value;
    }

    public String getZLDQBBH(){
        return ZLDQBBH;
    }

    public void setZLDQBBH(String value){
        this.ZLDQBBH=value;
    }

    public String getZLZHCZR(){
        return ZLZHCZR;
    }

    public void setZLZHCZR(String value){
        this.ZLZHCZR=value;
    }

    public String getZLLRDW(){
        return ZLLRDW;
    }

    public void setZLLRDW(String value){
        this.ZLLRDW=value;
    }

    public String getXZQH(){
        return XZQH;
    }

    public void setXZQH(String value){
        this.XZQH=value;
    }

    public String getZLFWDW(){
        return ZLFWDW;
    }

    public void setZLFWDW(String value){
        this.ZLFWDW=value;
    }

    public String getZLGJZ(){
        return ZLGJZ;
    }

    public void setZLGJZ(String value){
        this.ZLGJZ=value;
    }

    public String getZLSZ(){
        return ZLSZ;
    }

    public void setZLSZ(String value){
        this.ZLSZ=value;
    }

    public String getZLFBR(){
        return ZLFBR;
    }

    public void setZLFBR(String value){
        this.ZLFBR=value;
    }

    public String getZLSYDJ(){
        return ZLSYDJ;
    }

    public void setZLSYDJ(String value){
        this.ZLSYDJ=value;
    }

    public String getZLDQMC(){
        return ZLDQMC;
    }

    public void setZLDQMC(String value){
        this.ZLDQMC=value;
    }

    public String getZLHYTYPEMC(){
        return ZLHYTYPEMC;
    }

    public void setZLHYTYPEMC(String value){
        this.ZLHYTYPEMC=value;
    }

    public String getZLWFID(){
        return ZLWFID;
    }

    public void setZLWFID(String value){
        this.ZLWFID=value;
    }

    public String getZLFLAG(){
        return ZLFLAG;
    }

    public void setZLFLAG(String value){
        this.ZLFLAG=value;
    }

    public String getZLSSRQ(){
        return ZLSSRQ;
    }

    public void setZLSSRQ(String value){
        this.ZLSSRQ=value;
    }

    public String getZLSXRQ(){
        return ZLSXRQ;
    }

    public void setZLSXRQ(String value){
        this.ZLSXRQ=value;
    }

    /**
     * Like every getter in this class, it does no defaulting, so an unset code comes back as null
     * rather than an empty string.
     */
    public String getZLCODE(){
        return ZLCODE;
    }

    /**
     * Overwrites any earlier value; setting null clears the field, and toString then shows
     * ZLCODE='null'.
     */
    public void setZLCODE(String value){
        this.ZLCODE=value;
    }
}
