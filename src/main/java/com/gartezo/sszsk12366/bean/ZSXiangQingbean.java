/*
 * Holds one record as 35 private fields, 34 of type String and one int, each exposed through a
 * getter and setter, with a toString that prints every field. Many field names also occur in
 * ZSBean, but no code here copies or converts between the two classes. No method reads or writes
 * more than one field, so there is no shared state and no required call order. An instance is
 * Serializable, so its field list is part of its serialized form.
 */
package com.gartezo.sszsk12366.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field list changes the computed one and breaks
 * reading instances written before the change.
 */
public class ZSXiangQingbean implements Serializable {
    /**
     * The String fields start null and hold whatever text their setters receive, with no parsing
     * or format checks.
     */
    private String ZLCODE;
    private String ZLJM;
    private String ZLTITLE;
    private String ZLGJZ;
    private String ZLFLAG;
    private String ZLTYPE;
    private String ZLLRR;
    private String ZLLRDW;
    private String ZLSFYX;
    private String ZLWH;
    private String ZLFWDW;
    private String ZLBFRQ;
    private String ZLSXRQ;
    private String ZLSSRQ;
    private String ZLWJDJ;
    private String ZLWXYY;
    private String ZLSFGK;
    private String ZLFBRQ;
    private String ZLTYPEMC;
    private String XZQH;
    /**
     * ZLBZ, ZLNR, ZLNRZH, ZLJSNR, ZLJOBS and ZLSYDJCAPTION exist here but not in ZSBean.
     */
    private String ZLBZ;
    private String ZLLRSJ;
    private String ZLNR;
    private String ZLNRZH;
    private String ZLNRWB;
    private String ZLCLJNR;
    private String ZLJSNR;
    private String ZLJOBS;
    private String ZLSYDJ;
    private String ZLSYDJCAPTION;
    private String ZLHYTYPEMC;
    private String ZLSZ;
    private String ZLDQMC;
    /**
     * The one primitive field defaults to 0, so an unset value cannot be told apart from an
     * explicit 0; filling it from ZSBean's String ZLLLL means parsing, where "12" gives 12 and
     * null or non-numeric text throws NumberFormatException.
     */
    private int ZLLLL;
    private String ZLPZ;

    /**
     * Prints all 35 fields in declaration order; the String values appear inside single quotes,
     * with null shown as 'null', while ZLLLL is printed bare, so a new instance shows ZLLLL=0.
     */
    @Override
    public String toString() {
        return "ZSXiangQingbean{" +
                "ZLCODE='" + ZLCODE + '\'' +
                ", ZLJM='" + ZLJM + '\'' +
                ", ZLTITLE='" + ZLTITLE + '\'' +
                ", ZLGJZ='" + ZLGJZ + '\'' +
                ", ZLFLAG='" + ZLFLAG + '\'' +
                ", ZLTYPE='" + ZLTYPE + '\'' +
                ", ZLLRR='" + ZLLRR + '\'' +
                ", ZLLRDW='" + ZLLRDW + '\'' +
                ", ZLSFYX='" + ZLSFYX + '\'' +
                ", ZLWH='" + ZLWH + '\'' +
                ", ZLFWDW='" + ZLFWDW + '\'' +
                ", ZLBFRQ='" + ZLBFRQ + '\'' +
                ", ZLSXRQ='" + ZLSXRQ + '\'' +
                ", ZLSSRQ='" + ZLSSRQ + '\'' +
                ", ZLWJDJ='" + ZLWJDJ + '\'' +
                ", ZLWXYY='" + ZLWXYY + '\'' +
                ", ZLSFGK='" + ZLSFGK + '\'' +
                ", ZLFBRQ='" + ZLFBRQ + '\'' +
                ", ZLTYPEMC='" + ZLTYPEMC + '\'' +
                ", XZQH='" + XZQH + '\'' +
                ", ZLBZ='" + ZLBZ + '\'' +
                ", ZLLRSJ='" + ZLLRSJ + '\'' +
                ", ZLNR='" + ZLNR + '\'' +
                ", ZLNRZH='" + ZLNRZH + '\'' +
                ", ZLNRWB='" + ZLNRWB + '\'' +
                ", ZLCLJNR='" + ZLCLJNR + '\'' +
                ", ZLJSNR='" + ZLJSNR + '\'' +
                ", ZLJOBS='" + ZLJOBS + '\'' +
                ", ZLSYDJ='" + ZLSYDJ + '\'' +
                ", ZLSYDJCAPTION='" + ZLSYDJCAPTION + '\'' +
                ", ZLHYTYPEMC='" + ZLHYTYPEMC + '\'' +
                ", ZLSZ='" + ZLSZ + '\'' +
                ", ZLDQMC='" + ZLDQMC + '\'' +
                ", ZLLLL=" + ZLLLL +
                ", ZLPZ='" + ZLPZ + '\'' +
                '}';
    }

    /**
     * Under the JavaBeans rule, a name whose first two letters after get are capitals keeps its
     * case, so this exposes the property ZLCODE; every accessor pair in this class follows that
     * pattern.
     */
    public String getZLCODE(){
        return ZLCODE;
    }

    public void setZLCODE(String value){
        this.ZLCODE=value;
    }

    public String getZLJM(){
        return ZLJM;
    }

    public void setZLJM(String value){
        this.ZLJM=value;
    }

    public String getZLTITLE(){
        return ZLTITLE;
    }

    public void setZLTITLE(String value){
        this.ZLTITLE=value;
    }

    public String getZLGJZ(){
        return ZLGJZ;
    }

    public void setZLGJZ(String value){
        this.ZLGJZ=value;
    }

    public String getZLFLAG(){
        return ZLFLAG;
    }

    public void setZLFLAG(String value){
        this.ZLFLAG=value;
    }

    public String getZLTYPE(){
        return ZLTYPE;
    }

    public void setZLTYPE(String value){
        this.ZLTYPE=value;
    }

    public String getZLLRR(){
        return ZLLRR;
    }

    public void setZLLRR(String value){
        this.ZLLRR=value;
    }

    public String getZLLRDW(){
        return ZLLRDW;
    }

    public void setZLLRDW(String value){
        this.ZLLRDW=value;
    }

    public String getZLSFYX(){
        return ZLSFYX;
    }

    public void setZLSFYX(String value){
        this.ZLSFYX=value;
    }

    public String getZLWH(){
        return ZLWH;
    }

    public void setZLWH(String value){
        this.ZLWH=value;
    }

    public String getZLFWDW(){
        return ZLFWDW;
    }

    public void setZLFWDW(String value){
        this.ZLFWDW=value;
    }

    public String getZLBFRQ(){
        return ZLBFRQ;
    }

    public void setZLBFRQ(String value){
        this.ZLBFRQ=value;
    }

    public String getZLSXRQ(){
        return ZLSXRQ;
    }

    public void setZLSXRQ(String value){
        this.ZLSXRQ=value;
    }

    public String getZLSSRQ(){
        return ZLSSRQ;
    }

    public void setZLSSRQ(String value){
        this.ZLSSRQ=value;
    }

    public String getZLWJDJ(){
        return ZLWJDJ;
    }

    public void setZLWJDJ(String value){
        this.ZLWJDJ=value;
    }

    public String getZLWXYY(){
        return ZLWXYY;
    }

    public void setZLWXYY(String value){
        this.ZLWXYY=value;
    }

    public String getZLSFGK(){
        return ZLSFGK;
    }

    public void setZLSFGK(String value){
        this.ZLSFGK=value;
    }

    public String getZLFBRQ(){
        return ZLFBRQ;
    }

    public void setZLFBRQ(String value){
        this.ZLFBRQ=value;
    }

    public String getZLTYPEMC(){
        return ZLTYPEMC;
    }

    public void setZLTYPEMC(String value){
        this.ZLTYPEMC=value;
    }

    public String getXZQH(){
        return XZQH;
    }

    public void setXZQH(String value){
        this.XZQH=value;
    }

    public String getZLBZ(){
        return ZLBZ;
    }

    /**
     * Stores the reference without checks; since String is immutable, the stored value cannot
     * change afterward except through this setter.
     */
    public void setZLBZ(String value){
        this.ZLBZ=value;
    }

    public String getZLLRSJ(){
        return ZLLRSJ;
    }

    public void setZLLRSJ(String value){
        this.ZLLRSJ=value;
    }

    public String getZLNR(){
        return ZLNR;
    }

    public void setZLNR(String value){
        this.ZLNR=value;
    }

    public String getZLNRZH(){
        return ZLNRZH;
    }

    public void setZLNRZH(String value){
        this.ZLNRZH=value;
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

    public String getZLJSNR(){
        return ZLJSNR;
    }

    public void setZLJSNR(String value){
        this.ZLJSNR=value;
    }

    public String getZLJOBS(){
        return ZLJOBS;
    }

    public void setZLJOBS(String value){
        this.ZLJOBS=value;
    }

    public String getZLSYDJ(){
        return ZLSYDJ;
    }

    public void setZLSYDJ(String value){
        this.ZLSYDJ=value;
    }

    /**
     * The property name stays ZLSYDJCAPTION, as with the other all-capital accessors.
     */
    public String getZLSYDJCAPTION(){
        return ZLSYDJCAPTION;
    }

    public void setZLSYDJCAPTION(String value){
        this.ZLSYDJCAPTION=value;
    }

    public String getZLHYTYPEMC(){
        return ZLHYTYPEMC;
    }

    public void setZLHYTYPEMC(String value){
        this.ZLHYTYPEMC=value;
    }

    public String getZLSZ(){
        return ZLSZ;
    }

    public void setZLSZ(String value){
        this.ZLSZ=value;
    }

    public String getZLDQMC(){
        return ZLDQMC;
    }

    public void setZLDQMC(String value){
        this.ZLDQMC=value;
    }

    /**
     * Returns a primitive int, so it never returns null and callers need no null check, unlike the
     * String getters.
     */
    public int getZLLLL(){
        return ZLLLL;
    }

    /**
     * Accepts any int, including negative values and 0, with no range check.
     */
    public void setZLLLL(int value){
        this.ZLLLL=value;
    }

    public String getZLPZ(){
        return ZLPZ;
    }

    /**
     * Overwrites the previous value; passing null clears it, and toString then shows ZLPZ='null'.
     */
    public void setZLPZ(String value){
        this.ZLPZ=value;
    }
}
