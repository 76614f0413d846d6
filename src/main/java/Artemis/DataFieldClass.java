/*
 * Holds one column's display settings: width, field name, header and alignment mode, all fixed at
 * construction.
 */
package Artemis;

class DataFieldClass {
	private int nWidth;//欄位所占的長度
	/**
	 * The only member that can change after construction; it starts false.
	 */
	public boolean IsReadOnly;//是否唯獨
	private String DataFiled;//欄位名稱
	private String Header;//標頭
	private int DisPlayMode;// 顯示(對齊)模式
	public DataFieldClass(int w,String f,String dh,int dsp){
		this.nWidth=w;
		this.DataFiled=f;
		this.Header=dh;
		IsReadOnly=false;
		DisPlayMode=dsp;//顯示(對齊)模式
	}
	 // 取得欄位長度
	public int Get_nWidth(){
		return this.nWidth;
	}
	public int Get_AlignmentMode(){
		return this.DisPlayMode;
	}
	 // 取得欄位名稱
	public  String Get_DataFiled(){
		return this.DataFiled;
	}
	 // 取得標頭
	public  String Get_Header(){
		return this.Header;
	}
	
	
	}
