package Artemis;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

//數值與日期資料的轉換與範圍檢查
public class VAS {

	public VAS(){
		
	}
	//GetDateTimeString 取得日期字串 //參數DateTime 日期 String Format 參數顯示格式 yyyy/MM/dd
	//return String 日期字串
	public String GetDateTimeString(Object value,String Format){
		Date da=DBCL.Fu_Obj2Date(value);
		// An empty Format falls back to yyyy/MM/dd. A value that is not a date gives an empty
		// string.
		String s="".equals(Format) ? "yyyy/MM/dd"  : Format;
		SimpleDateFormat formatter = new SimpleDateFormat(s);
		return da !=null ? formatter.format(da) :"";
	}
	//GetNumBerData 取得數值資料
	//Object 數值 double maxvalue 最大 double minvalue 最小 boolean IsNull  是否允許為Null
	public Object GetNumBerData(Object value,double maxvalue,double minvalue,boolean IsNull){
		Object o=null;
		//如果出現 , 就表示千分位符號 不是運算式
        o=String.valueOf(value).replace(",", "");
		// Non-numeric input gives null when IsNull is set, else the Integer 0.
		if (DBCL.Fu_IsM(o)== false){
			//是否允許為Null
			if(IsNull){
                o=null;
			}else{
                o=0;
			}
		}else{//允許數值判別
			//大於最大值 最大值
			if(DBCL.Fu_CDouble(o)>DBCL.Fu_CDouble(maxvalue)){o=maxvalue;}
			//小於最小值 最小值
			if(DBCL.Fu_CDouble(o)<DBCL.Fu_CDouble(minvalue)){o=minvalue;}
		}
		return o;
	}
	//GetNumBerData 取得數值資料
	//Object 數值 double maxvalue 最大 double minvalue 最小
	public Object GetNumBerData(Object value,double maxvalue,double minvalue){
		// Non-numeric input becomes 0 here.
		return GetNumBerData(value,maxvalue,minvalue,false);
	}

	//GetNumBerData 取得數值資料
	//Object 數值 double maxvalue 最大 double minvalue 最小
	//boolean IsDig  是否顯示為千分位及2位小數
	/*
	 * 在您要格式化的設定前添加 0。
	"0"
	預留位字元。
	如果要格式化的值在格式字串中有此預留位字元，則會將該位數複製到輸出字串中，否則不會儲存該位數。請注意，如果要格式化的值在格式字串中此位數的左邊或右邊有位數，而格式字串的對應位數中沒有零，則此「零」會顯示在結果字串中。           

	"#"
	預留位字元。
	如果要格式化的值在格式字串中有此預留位字元，則會將該位數複製到輸出字串中，否則不會儲存。請注意，如果要格式化的值在格式字串中此位數的左邊或右邊有位數，而格式字串的對應位數中沒有零，則此「零」會顯示在結果字串中。清注意此「零」「與0」不同   0實際還是0，而#只是不空白並非為0              
	 */
	public String GetNumBerDataToString(Object value,double maxvalue,double minvalue,boolean IsDig){
		String s;
		if(IsDig){
			double tedata=GetdoubleData(value,maxvalue,minvalue);
			java.text.DecimalFormat df=new java.text.DecimalFormat();
			// Gives grouping and exactly two decimals: 1234567.5 becomes "1,234,567.50".
			df.applyPattern("###,###,###,##0.00");
			s=df.format(tedata);
		}else{
			s=GetNumBerData(value,maxvalue,minvalue,false).toString();
		}
		return s;
	}
	//GetNumBerData 取得數值資料
	//Object 數值 double maxvalue 最大 double minvalue 最小 
	public String GetNumBerDataToString(Object value,double maxvalue,double minvalue){
		return GetNumBerDataToString(value,maxvalue,minvalue,false);
	}
	//GetIntData 取得 數值資料中的整數部份
	//Object 數值 double maxvalue 最大 double minvalue 最小
	public int GetIntData(Object value,double maxvalue,double minvalue){
		int Value=0;
		Object xvalue=GetNumBerData(value,maxvalue,minvalue,false);
		if(xvalue!=null){
			Value=(int)Double.parseDouble(xvalue.toString());
		}
		return Value;
	}
	//GetdoubleData 取得 數值資料中的浮點數部份
	//Object 數值 double maxvalue 最大 double minvalue 最小
	public double GetdoubleData(Object value,double maxvalue,double minvalue){
		double Value=0;
		Object xvalue=GetNumBerData(value,maxvalue,minvalue,false);
		if(xvalue!=null){
			Value=Double.parseDouble(xvalue.toString());
		}
		return Value;
	}

	
}
