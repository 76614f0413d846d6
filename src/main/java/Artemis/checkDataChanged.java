/*
 * Sets a checking mode and its limits through the chosen constructor, then exposes TextChanged, a
 * focus listener that reformats an EditText when it loses focus. Modes 0 and 1 reformat the text
 * as a date, mode 2 clamps and formats a number, mode 3 pads the text using adds and Maxl, and
 * mode 4 clears text that is not a valid mail address. Empty text is left untouched in every mode.
 */
package Artemis;

import android.view.View;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.util.Calendar;

//判別資料否符合格式,可取日期格式 可依數值最大與最小值作檢查
public class checkDataChanged{
	private int Modex=0;//模式 0與1表示 日期 2 表示 數值 3 表示 字串補字 4 表示 e-mail
	private double MaxValue=999999999;//判別最大值
	private double MinValue=0;//判別最小值
	private int Maxl=1;//最大字串長度
	private boolean IsNull=false;//允許是否為空字串或NULL
	private String DateFormat="yyyy/MM/dd";//日期轉換字串
	private String NumberFormat="########0.00";//數值轉換字串
	private String adds="0";//儲存字串0 左加上 0
public checkDataChanged(){Modex=0;}//預設 日期格式化
public checkDataChanged(int OtherMode){this.Modex=OtherMode;}//指定模式
//日期轉換字串,是否允許為空字串
public checkDataChanged(String DateFormatx,boolean IsNullx){
	 this.DateFormat=DateFormatx;
	 IsNull=IsNullx;
	 Modex=1;//日期格式化功能
}
//最大字串長度,補字
public checkDataChanged(int Maxlx,String addsx){
	// An empty addsx keeps the default pad string "0".
	if(!addsx.equals("")){adds=addsx;}
	Maxl=Maxlx;
	this.Modex=3;//判別文字長度
}

//最大轉換值,最小轉換值
public checkDataChanged(double MaxValuex,double MinValuex){
	NumberFormat="########0.00";//數值轉換字串
	 this.MaxValue=MaxValuex;
	 this.MinValue=MinValuex;
	 IsNull=false;
	 this.Modex=2;//數值格式化功能
	}

//數值轉換字串,最大轉換值,最小轉換值,是否允許為空字串

public checkDataChanged(String NumberFormatx,double MaxValuex,double MinValuex,boolean IsNullx){
	 this.NumberFormat=NumberFormatx;
	 this.MaxValue=MaxValuex;
	 this.MinValue=MinValuex;
	 IsNull=IsNullx;
	 this.Modex=2;//數值格式化功能
}
//失去焦點時依模式檢查並格式化輸入內容
public View.OnFocusChangeListener TextChanged= new View.OnFocusChangeListener(){
public void onFocusChange(View view, boolean hasFocus) {
if (!hasFocus){
	EditText TextBox1 = (EditText)view;
	if(!TextBox1.getText().toString().equals("")){
	// Both date modes, 0 and 1, take this branch.
	if((checkDataChanged.this.Modex==1 ? true: false)|Modex==0?true:false){
	       VAS vs1=new VAS();
		  String Data=vs1.GetDateTimeString(TextBox1.getText().toString(),checkDataChanged.this.DateFormat);
		  TextBox1.setText(Data);
		  boolean equals=Data.equals("");
		  // Unreadable dates become an empty string; when empty is not allowed, today's date in
		  // DateFormat is used instead.
		  if(!checkDataChanged.this.IsNull & equals){
		      Calendar cal=Calendar.getInstance();
			  Data=vs1.GetDateTimeString(cal.getTime(),checkDataChanged.this.DateFormat);
			  TextBox1.setText(Data);
		  }}
		if(checkDataChanged.this.Modex==2){
			boolean equals=TextBox1.getText().toString().equals("");
			if(!IsNull & equals){
			TextBox1.setText("0");
			}else{
		      VAS vs1=new VAS();
			  // Passing true makes non-numeric text come back as null, and the field's own IsNull
			  // then decides between "" and "0". For example, with MaxValue 100, "1,234" loses its
			  // comma, is clamped to 100, and shows as "100.00" with the default format.
			  Object Data=vs1.GetNumBerData(TextBox1.getText().toString(),checkDataChanged.this.MaxValue,checkDataChanged.this.MinValue,true);
			  if(Data==null){//非數值
				  TextBox1.setText(IsNull ? "" : "0");
			  }else{
			  double tedata= Double.parseDouble(Data.toString());
			  java.text.DecimalFormat df=new java.text.DecimalFormat();
			  df.applyPattern(checkDataChanged.this.NumberFormat);
			  TextBox1.setText(df.format(tedata));
			  }
			}}
		if(checkDataChanged.this.Modex==3){
				String s=DBCL.FU_CodeL(TextBox1.getText().toString(),checkDataChanged.this.adds,checkDataChanged.this.Maxl);
				// With the "0" pad, a result made only of zeros, such as "000", is cleared to an
				// empty string.
				if(checkDataChanged.this.adds.equals("0") && s.replace("0","").equals("")){s="";}//全部是0 且0在左方
				TextBox1.setText(s);
		}
		if(checkDataChanged.this.Modex==4){//e-mail
				// Invalid addresses are erased instead of being corrected.
				if(!DBCL.Fu_IsRightMailAdr(TextBox1.getText().toString())){
					TextBox1.setText("");
				}
		}
	}
    }
}
};
	}
