/*
 * Wraps one dbHelper that is opened by database name using the Context kept at construction. Dbcon
 * and DbconW close any earlier helper, build a new one and report whether its readable or writable
 * database opened. SQLCOM runs a list of statements with auto-commit off, commits once, and on an
 * exception logs it and rolls back. OPenThing, SQLCOMByThing, AppThing and BaekThing instead share
 * one SQLiteDatabase transaction held in dbx, so OPenThing must run first and exactly one of
 * AppThing or BaekThing must end it. Most failures are logged through DBCL.LogErrAdd and returned
 * as false.
 */
package Artemis;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;
import java.util.Date;

//資料庫核心
public class DBCLACT {
	private SQLiteDatabase dbx;
	private String Dbname="";//先宣告但保留空的資料庫名稱
	private Context contextx;//資料庫建立者的上下及參數
	public dbHelper dbco;
	public DBCLACT(Context Com){// 建構式 建立此物件
		try{
			if(dbco!=null){dbco.close();}
			 // The constructor only keeps the Context; no helper exists until Dbcon or DbconW
			 // runs.
			 contextx=Com;
		}catch(Exception ex){
			DBCL.LogErrAdd(ex.getMessage());
		}
	}
	public void Dispose(){
		try{
			if(dbco!=null){dbco.close();}
		}catch(Exception ex){
			DBCL.LogErrAdd(ex.getMessage());
		}
	}
	public Cursor GetData( String sqldoc){
		// Needs Dbcon or DbconW first, since dbco is otherwise null; nothing is caught here, so
		// query errors reach the caller.
		return dbco.getReadableDatabase().rawQuery(sqldoc, null);
		}
	
									
	//建立資料庫連線	(String 資料庫名稱)
	public boolean Dbcon(String Dbnamex){
		boolean Value=false;
		try{
		Dbname=Dbnamex;// 透過資料庫名稱來開啟資料庫
		// The previous helper is closed before it is replaced, so switching databases does not
		// leave the old connection open.
		if(dbco!=null)dbco.close();
		dbco=new dbHelper(contextx,Dbname);
			// If any step throws, Value stays false.
			Value= dbco.getReadableDatabase().isOpen();
		}catch(Exception ex){
			DBCL.LogErrAdd(ex.getMessage());
		}
		return Value;
		}
	//建立資料庫連線	(String 資料庫名稱)
		public boolean DbconW(String Dbnamex){
			boolean Value=false;
			try{
			Dbname=Dbnamex;// 透過資料庫名稱來開啟資料庫
			if(dbco!=null)dbco.close();
			dbco=new dbHelper(contextx,Dbname);
				Value= dbco.getWritableDatabase().isOpen();
			}catch(Exception ex){
				DBCL.LogErrAdd(ex.getMessage());
			}
			return Value;
			}
	public boolean DbClose(){
		boolean Value= false;
		try{
			// Pending uncommitted work is rolled back before the close; if dbco is null, the
			// exception is logged and false is returned.
			if(!dbco.getAutoCommit()){//尚有未提交的資料時先退回
				dbco.rollback();
			}
			dbco.close();
			Value=true;
			
		}catch(Exception ex)
		{DBCL.LogErrAdd(ex.getMessage());}
		return Value;
	}
	
		// 非會話模式下 連線已關閉時重新建立資料庫連線
		public boolean ReJdbcDbcon(){
			boolean Value=true;
			// When DBCL.Jspmode is set, no check is made and true is returned; otherwise a closed
			// helper is reopened under the last stored Dbname.
			if(!DBCL.Jspmode){
				try{
					if(dbco.isClosed()){
						Value=Dbcon(Dbname);}
				}catch(Exception ex){
					DBCL.LogErrAdd(ex.getMessage());
					Value=false;
				}
			}
			return Value;
			}
	// 快速讀取一個欄位方法類型並不最佳化
	public Object Fu_DATALOAD(String sqldoc,String Field){
		Object Value=null;
		TableLoad dataload=new TableLoad ();
		// Returns null when the query cannot be loaded into the temporary TableLoad.
		if(!dataload.Autoitem(sqldoc,"table1",this)){
			Value=null;
		}else{Value=dataload.Get_Value(Field);}
		return Value;
	}
	//Date 取得目前的日期時間
    public Date GetServerDataTime(){
    Calendar cal=Calendar.getInstance();
    return cal.getTime();
  }
	// SQL指令是否執行成功 AutoLoad 指令字串列
    public boolean SQLCOM(AutoLoad comtext){
		boolean Value=false;
		try{
			// The reconnect result is ignored, so a failed reconnect shows up as an exception in
			// the calls below.
			ReJdbcDbcon();
			if(dbco.getAutoCommit()){
				dbco.setAutoCommit( false );//關閉自動上傳
			}
			// Statements run in list order; the first failure skips the rest, and a failing
			// rollback is swallowed. An empty list still commits and returns true.
			for(int i=0;i<comtext.Count();i++){
				String sql=comtext.Get_ValueToString(i);
				
				dbco.getReadableDatabase().execSQL(sql);
				
			}
			dbco.commit();//一次上傳相關的資料 就不必個別commit
			Value=true;
		}catch(Exception ex){
			DBCL.LogErrAdd(ex.getMessage());
			try {dbco.rollback();}catch(Exception rex){}}
		return  Value;
	}
    // SQL指令是否執行成功
    public boolean SQLCOM(String comtext){
		boolean Value=false;
		AutoLoad comt=new AutoLoad ();
		comt.Add(comtext);
		Value=SQLCOM(comt);
		return  Value;
	}
    // 開始指定所有事項與執行所有相關命令
    public boolean OPenThing(){
		boolean Value=false;
		try{
			 // Exceptions here are not logged, and false means no transaction was started.
			 dbx= dbco.getWritableDatabase();
		    dbx.beginTransaction();
		   Value=true;//啟用資料交易狀態
		}catch(Exception ex){
		}
		return  Value;
	}
    
    // 退回所有相關動作
    public void  BaekThing(){
    	// Ending without setTransactionSuccessful discards everything done since beginTransaction.
    	dbx.endTransaction();
	}
    // 執行所有動作
    public void AppThing(){
    	dbx.setTransactionSuccessful();
    	dbx.endTransaction();
	}
    // 執行單一命令用
    public boolean SQLCOMByThing(String comtext){
		boolean Value=false;
		try{
			// A failed statement returns false but leaves the transaction open for the caller to
			// end.
			dbx.execSQL(comtext);
			Value=true;
		}catch(Exception ex){
		}
		return  Value;
	}
    public String Get_url(){
		// Returns the database name given to Dbcon or DbconW.
		return Dbname;}
	}
