/*
 * Connects the HTML pages shown in a WebView to native Android features and to a remote service,
 * and every public method carries @JavascriptInterface so page script can call it. Most calls
 * follow one path: the page passes a JSON string, json2Hashtable turns it into request fields, and
 * values from the static BaseService state are put over them. An OpenServlet request then starts,
 * with one of the Handler fields as its callback. Each Handler reads the reply from msg.obj,
 * usually stores it in BaseService.TEMPJSON and runs a named page function through
 * web.loadUrl("javascript:..."); that function reads the text back through GetTEMPJSON. Other
 * methods store a selection such as CIMEI, Driverid or DEPIDACT in BaseService and start an
 * Activity, or show a dialog. The fields me and web must be set before any call. Every Handler is
 * built with the no-argument constructor when this object is created, so creation must happen on a
 * thread with a Looper, and all reply handling and page updates run there.
 */
package gxft.giscardservice12349;

import Artemis.AutoLoad;
import Artemis.DBCL;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.TimePicker;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;
import com.videogo.openapi.EZOpenSDK;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSRunClass 
{
	/**
	 * Context used for dialogs, toasts, system services, file paths and starting activities.
	 * RunSubBack, RunSubBack2, RunSubBack3, UPLOADPICRun and ExitApp cast it to Activity, so it
	 * must be an Activity whenever those are called.
	 */
	public Context me;
	/**
	 * WebView whose page calls into this object. The reply handlers load asset pages into it or
	 * call page functions on it, and GetViewHieght measures it.
	 */
	public WebView web;
	/**
	 * Despite its name, shows a modal AlertDialog, not a Toast, with a fixed title and one confirm
	 * button whose listener does nothing. Because setCancelable(false) is set, neither back nor an
	 * outside tap closes it; only the button does. The reply handlers below also use it for their
	 * success and failure notices.
	 */
	@JavascriptInterface
	public void ShowToast(String msg) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(me);   
		builder.setMessage(msg);   
		builder.setTitle("提示");
		builder.setCancelable(false);  
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {   
		@Override   
		public void onClick(DialogInterface dialog, int id) {
		}   
		});  

		AlertDialog alert = builder.create();   
		alert.show();
	}
	/**
	 * Gives a short haptic pulse and then a short Toast. With pattern {1, 100} and repeat index -1
	 * the device waits 1 ms, vibrates for 100 ms and plays the pattern once.
	 */
	@JavascriptInterface
	public void ShowToastSend(String msg) 
	{	
		Vibrator vibrator = (Vibrator) me.getSystemService(Context.VIBRATOR_SERVICE);   
        long[] pattern = { 1, 100 };
        vibrator.vibrate(pattern, -1);
		Toast.makeText(me, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * The simple getters hand the page whatever BaseService currently holds. DEPID and Mobile are
	 * filled by a successful login reply, USERIDF and PASSWORDXF by LoadSaveData, and TEMPJSON by
	 * the latest data reply, so a getter called before those steps returns an earlier or unset
	 * value.
	 */
	@JavascriptInterface
	public String GetKey()
	{
		return BaseService.APPKEY;
	}
	@JavascriptInterface
	public String GetServer()
	{
		return BaseService.Server;
	}
	@JavascriptInterface
	public String GetDEPID()
	{
		return BaseService.DEPID;
	}
	@JavascriptInterface
	public String GetMobile()
	{
		return BaseService.Mobile;
	}
	@JavascriptInterface
	public String GetUID()
	{
		return BaseService.USERID;
	}
	/**
	 * TEMPJSON is one shared hand-off slot, and every data handler overwrites it. The page should
	 * read it inside the function the handler triggers, before another reply can replace it.
	 */
	@JavascriptInterface
	public String GetTEMPJSON()
	{
		return BaseService.TEMPJSON;
	}
	@JavascriptInterface
	public String GetUIDF()
	{
		return BaseService.USERIDF;
	}
	@JavascriptInterface
	public String GetTPASSF()
	{
		return BaseService.PASSWORDXF;
	}
	/**
	 * Returns half of the WebView's measured height in pixels; a measured height of 1600 gives
	 * 800. Before the view has been laid out the measured height is 0, so the result is 0.
	 */
	@JavascriptInterface
	public int GetViewHieght()
	{
		 int height=web.getMeasuredHeight();
		 return height / 2;
	}
	/**
	 * Receives the ClearNewMessage reply and ignores its content.
	 */
	Handler ClearNewMessage_callBack = new Handler() 
	{   
		  public void handleMessage(Message msg) {   
			    super.handleMessage(msg);    
		       }   
	  };
	 /**
	  * Reads the new-message flag for the page. A value of "2" is returned once and then stepped
	  * down to "1", so the next call returns "1"; other values are returned unchanged. The flag
	  * must not be null, because equals is called on it.
	  */
	 @JavascriptInterface
	public String GetISMessage()
	 {
		 String flag=BaseService.ISMESSAGE;
		 if (flag.equals("2"))
		 {
			 BaseService.ISMESSAGE="1";
		 }
		 return flag;
	 }
	/**
	 * Sets the flag to "0" and asks the server to clear new messages only when the flag was not
	 * already "0". With "1" a request goes out and the flag becomes "0"; a second call then sends
	 * nothing.
	 */
	@JavascriptInterface
	public void ClearMessage()
	 {
		 if (!BaseService.ISMESSAGE.equals("0"))
		 {
			 ClearNewMessage();
		 }
		 BaseService.ISMESSAGE="0";	 
	 }
	 /**
	  * Sends a ClearNewMessage command for the logged-in USERID to the time service;
	  * ClearNewMessage_callBack discards the reply.
	  */
	 @JavascriptInterface
	public void ClearNewMessage()
	 {
		    	Hashtable<String, String> ptable = new Hashtable<String, String>();	
		    	ptable.put("command","ClearNewMessage");	    	  
		    	ptable.put("CUSERTEL",BaseService.USERID);
		    	String ServletName = "C_BASE_TimeService.aspx";	    	  
		    	new OpenServlet(ServletName,ptable,ClearNewMessage_callBack);
	 }
	 /**
	  * The usual data-reply shape: isServerAnswer screens the reply first, and a rejected reply
	  * makes the page show its error through OpenReLoading. An accepted reply is stored in
	  * TEMPJSON and LoadXInfo() runs after 200 ms. Most handlers below repeat this shape with a
	  * different page function or delay.
	  */
	 Handler GetDataList_callBack = new Handler() 
		{   
			  public void handleMessage(Message msg) 
			  {   
				    if (isServerAnswer(msg)==false)
					{
					   OpenReLoading();
					}
				    else
					{
				    super.handleMessage(msg);
				    String retdata=String.valueOf(msg.obj);
				    BaseService.TEMPJSON=retdata;
				    // setTimeout runs the page function from the page's own timer rather than
				    // inside loadUrl, and TEMPJSON has already been set when it reads GetTEMPJSON.
				    web.loadUrl("javascript:setTimeout('LoadXInfo()',200);");
					}
			       }   
		  };
		  
		  /**
		   * Forwards the page's JSON fields unchanged, so the page must supply the command field
		   * itself.
		   */
		  @JavascriptInterface
			public void GetDataList(String data) 
			{	    	
				Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
			    String ServletName = "C_BASE_TimeService.aspx";	    	  
			    new OpenServlet(ServletName,ptable,GetDataList_callBack);
			}	 
	 /**
	  * Starts the barcode scanner activity. The intent carries no extras, so the target field id
	  * and this WebView are stored in BaseService before the start and are what the new activity
	  * has to work with. FLAG_ACTIVITY_NEW_TASK lets startActivity work even when me is not an
	  * Activity.
	  */
	 @JavascriptInterface
	 public void onCodeSc(String TextId)
	 {
		 Intent intent = new Intent();
		 intent.setClass(me, BarCodes.class); 	 				 
		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 	 				 
		 BaseService.TextId=TextId;
		 BaseService.webViewSub=web;
		 me.startActivity(intent);	
	 }
	 
	 /**
	  * Receives the LoadSaveData outcome: "1" makes the page run SetView() after 200 ms, and "0"
	  * does nothing.
	  */
	 Handler LoadSaveData_callBack = new Handler() 
		{   
			  public void handleMessage(Message msg) 
			  {   
				    super.handleMessage(msg);
				    String retdata=String.valueOf(msg.obj);
					if (retdata.equals("1"))
					{
						web.loadUrl("javascript:setTimeout('SetView()',200);");				    					    
					}
				   
			       }   
		  };	 
	 
	 /**
	  * Reads the remembered-login file Loin.ini from the app's files directory on a new thread,
	  * then reports through LoadSaveData_callBack so the page call runs on the handler's thread.
	  * The outcome is "1" only when the file has at least one entry and its first entry contains
	  * the APPKEY text. In that case entries 0 and 1 of the DBCL.Fu_Stra result are Base64-decoded
	  * as UTF-8 into USERIDF and PASSWORDXF, which the page then reads through GetUIDF and
	  * GetTPASSF.
	  */
	 @JavascriptInterface
	public void LoadSaveData()
	 {		 
		 Thread thread=new Thread(new Runnable()
		 {
			 public void run()
			 {		
				 String pathx=me.getFilesDir().getAbsolutePath();
				 AutoLoad list = new AutoLoad();
				 list.FileAutoitem(pathx+"/Loin.ini");
				 if (list.Count()>0)
				 {				
					 String saved=list.Get_ValueToString(0);
					 // An empty file or a first entry without APPKEY both lead to "0", so the page
					 // keeps its empty login form.
					 if(saved.indexOf(BaseService.APPKEY)==-1)
					 {
						 Message message = new Message();   
						 message.obj="0";	
						 LoadSaveData_callBack.sendMessage(message);
					 }
					 else
					 {
						 String logindata[]=DBCL.Fu_Stra(saved, BaseService.APPKEY);//得到密码										
							 // A decoding failure only prints a stack trace; "1" is still sent
							 // below, so the page may read values left from before.
							 try
							{
								 BaseService.USERIDF=new String(DBCL.Fu_getFromBASE64(logindata[0]), "UTF-8");
								 BaseService.PASSWORDXF=new String(DBCL.Fu_getFromBASE64(logindata[1]),"UTF-8");							
							} 
							catch (Exception e)
							{
								e.printStackTrace();
							}
						 Message message = new Message();   
						 message.obj="1";	
						 LoadSaveData_callBack.sendMessage(message);
					 }
				 }
				 else
				 {
					 Message message = new Message();   
					 message.obj="0";	
					 LoadSaveData_callBack.sendMessage(message);
				 }
			 }
		 });
		 thread.start();
	}
	 /**
	  * Stores the chosen device's MAINID as Driverid and CDRIVERS as CIMEI, then opens the PAGE3
	  * screen LOCATIONVIEW. The statics are set before the start because the opened screen gets
	  * only the page name. OpenDriverMem and OpenLADriverView follow the same order with other
	  * page names.
	  */
	 @JavascriptInterface
	 public void OpenDriverView(String data)
	 {
		 Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
		 BaseService.Driverid=ptable.get("MAINID");
		 BaseService.CIMEI=ptable.get("CDRIVERS");
		 OpenNewPage3("LOCATIONVIEW");
	 }
	 
	 @JavascriptInterface
	 public void OpenDriverMem(String data)
	 {
		 Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
		 BaseService.Driverid=ptable.get("MAINID");
		 BaseService.CIMEI=ptable.get("CDRIVERS");
		 OpenNewPage3("LOCATIONSUB");
	 }
	 /**
	  * Only CIMEI changes here; Driverid keeps the value from whichever selection last set it.
	  */
	 @JavascriptInterface
	public void OpenOtherDriverView(String data)
	 {
		 Hashtable<String, String> ptable =BaseService.json2Hashtable(data);		
		 BaseService.CIMEI=ptable.get("CDRIVERS");
		 OpenNewPage3("LOCATIONOTHERVIEW");
	 }
	 
	 
	 @JavascriptInterface
	 public void OpenLADriverView(String data)
	 {
		 Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
		 BaseService.Driverid=ptable.get("MAINID");
		 BaseService.CIMEI=ptable.get("CDRIVERS");
		 OpenNewPage3("LOCATIONVIEWLA");
	 }
	 /**
	  * Stores the chosen department in DEPIDACT and opens the PAGE2 screen LOCATIONDRV.
	  * GetDriversByDepAllRun, GetDriversByDepRun and GetVIDINFORun later send DEPIDACT as DEPID.
	  * OpenVdrList and OpenLADrvList differ only in page name.
	  */
	 @JavascriptInterface
	 public void OpenDrvList(String data)
	 {
		 Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
		 BaseService.DEPIDACT=ptable.get("DEPID");		 
		 OpenNewPage2("LOCATIONDRV");
	 }
	 @JavascriptInterface
	 public void OpenVdrList(String data)
	 {
		 Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
		 BaseService.DEPIDACT=ptable.get("DEPID");		 
		 OpenNewPage2("LOCATIONVDR");
	 }
	 
	 @JavascriptInterface
	 public void OpenLADrvList(String data)
	 {
		 Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
		 BaseService.DEPIDACT=ptable.get("DEPID");		 
		 OpenNewPage2("LOCATIONLADRV");
	 }
	 /**
	  * Ignores data and sends a fixed asset page name through OPENPAGE, so loadUrl runs on the
	  * handler's thread and not on the thread the page's call arrived on. OpenEve2 does the same
	  * with its own page.
	  */
	 @JavascriptInterface
	 public void OpenEve1(String data)
	 {
		 Message message = new Message(); 
		 message.obj="LOCATIONEVE1.html";
		 OPENPAGE.sendMessage(message); 
	 }
	 @JavascriptInterface
	 public void OpenEve2(String data)
	 {
		 Message message = new Message(); 
		 message.obj="LOCATIONEVE2.html";
		 OPENPAGE.sendMessage(message);
	 }
	 Handler OPENPAGE = new Handler() 
		{   
			  public void handleMessage(Message msg) 
			  {   
				    super.handleMessage(msg);
				    String retdata=String.valueOf(msg.obj);
				    web.loadUrl("file:///android_asset/WebPage/"+retdata);   
			       }   
		  };
		 /**
		  * Handles the login reply for both UILogin and AutoLogin. On retmsg "0" it first keeps or
		  * deletes the remembered credentials according to SaveMode. It then copies DEP_ID and
		  * Mobile, sets the message flag, requests the video token and loads IndexOS.html. A
		  * missing key raises JSONException, which shows a parse-error toast after any save
		  * already done.
		  */
		 Handler login_callBack = new Handler() 
		 {   
			  public void handleMessage(Message msg) 
			  {   
					super.handleMessage(msg);
				    String ret=String.valueOf(msg.obj);
				    
				    JSONTokener jsonParser =new JSONTokener(ret);
					JSONObject retdata;
					try
					 {
						retdata =(JSONObject)jsonParser.nextValue();
						String retmsg=retdata.getString("retmsg");					
						if (retmsg.equals("0"))
						{
							if (BaseService.SaveMode.equals("1"))//勾选了保存					
							{							
								BaseService.SaveUser(me, BaseService.USERID, BaseService.PASSWORDX);									
							}
							else if (BaseService.SaveMode.equals("2"))
							{							
								BaseService.SaveUser(me, BaseService.USERID, BaseService.PASSWORDX);									
							}
							else//删除文件
							{
								String pathx=me.getFilesDir().getAbsolutePath()+"/Loin.ini";							
								File f=new File(pathx);
								f.delete();
							}
							BaseService.DEPID=retdata.getString("DEP_ID");
							BaseService.Mobile=retdata.getString("Mobile");
							
							String isNews=retdata.getString("ISNEWS");
							
							// Any ISNEWS value other than "0", for example "3", sets the flag to
							// "1"; this path never sets "2".
							if (!(isNews.equals("0")))//存在新推送
							{
								BaseService.ISMESSAGE="1";								
							}
							else
							{
								BaseService.ISMESSAGE="0";	
							}
							// The token request starts before the page changes. Its reply arrives
							// later through GetyinshiTOKENRun_callBack, which then registers the
							// push id.
							GetyinshiTOKENRun();
							web.loadUrl("file:///android_asset/WebPage/IndexOS.html");							
						}
						else
						{
							// SaveMode "2" marks the automatic attempt made by AutoLogin. On
							// failure it falls back to LOGINV1.html without a dialog and keeps
							// USERID and PASSWORDX. A manual login clears both and explains the
							// failure, with retmsg "99" shown as a connection error and any other
							// value as wrong credentials.
							if (BaseService.SaveMode.equals("2"))
							{
								 web.loadUrl("file:///android_asset/WebPage/LOGINV1.html");	
							}
							else
							{							
								if (retmsg.equals("99"))
								{
									BaseService.USERID="";
									BaseService.PASSWORDX="";
									ShowToast("登录错误，无法连接服务器");
									
								}
								else
								{
									BaseService.USERID="";
									BaseService.PASSWORDX="";
									ShowToast("登录错误，请确认您输入的账户和密码");
								}
							}
						}
					 } 
					catch (JSONException e) 
					{   					
						Toast.makeText(me, "数据解析异常"+e.getMessage(),Toast.LENGTH_SHORT).show();
					}							    
			       }   
		  };
		 /**
		  * Used by AutoLogin when no usable saved login exists: "1" loads OpenPage.html, and any
		  * other value does nothing.
		  */
		 Handler GOTOLOGIN = new Handler() 
		{   
			  public void handleMessage(Message msg) 
			  {   
				    super.handleMessage(msg);
				    String retdata=String.valueOf(msg.obj);
				   if (retdata.equals("1"))
				   {
					   web.loadUrl("file:///android_asset/WebPage/OpenPage.html"); 
				   }
			       }   
		  };
		     /**
		      * Manual login. CUSERTEL, SPASSWORD and SaveMode are copied into BaseService before
		      * the request because login_callBack decides on saving and clearing from those
		      * statics, not from the reply. The JSON is sent as given, so it must hold the
		      * command, and SaveMode must be present because the handler calls equals on it.
		      */
		     @JavascriptInterface
			 public void UILogin(String data)
			 {
			 	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
			 	 BaseService.USERID=ptable.get("CUSERTEL");
			 	 BaseService.PASSWORDX=ptable.get("SPASSWORD");
			 	 BaseService.SaveMode=ptable.get("SaveMode");
			 	String ServletName = "C_BASE_TimeService.aspx";	    	  
			    new OpenServlet(ServletName,ptable,login_callBack);
			 }
		    /**
		     * Tries to log in from Loin.ini without user input, reading the file on the calling
		     * thread rather than a new one. If there are no entries, or the first entry lacks
		     * APPKEY, it goes to OpenPage.html through GOTOLOGIN. Otherwise it decodes the stored
		     * user and password into USERID and PASSWORDX, sets SaveMode "2" so login_callBack
		     * handles a failure without a dialog, and sends CheckPasswordService.
		     */
		    @JavascriptInterface
		public void AutoLogin()
		 {			    
	    	Hashtable<String, String> ptable = new Hashtable<String, String>();	
	    	String pathx=me.getFilesDir().getAbsolutePath();
			AutoLoad list = new AutoLoad();
			list.FileAutoitem(pathx+"/Loin.ini");
			if (list.Count()>0)
			{	
				String saved=list.Get_ValueToString(0);
					 if(saved.indexOf(BaseService.APPKEY)==-1)
					 {
						 Message message = new Message();   
						 message.obj="1";	
						 GOTOLOGIN.sendMessage(message);
					 }
					 else
					 {
						 String logindata[]=DBCL.Fu_Stra(saved, BaseService.APPKEY);//得到密码										
							 try
							{
								 BaseService.USERID=new String(DBCL.Fu_getFromBASE64(logindata[0]), "UTF-8");
								 BaseService.PASSWORDX=new String(DBCL.Fu_getFromBASE64(logindata[1]),"UTF-8");							
							} 
							catch (Exception e)
							{
								// SaveMode becomes "2" whether decoding worked or not; after a
								// failure the request still goes out with whatever USERID and
								// PASSWORDX held before.
								BaseService.SaveMode="2";
							}
							BaseService.SaveMode="2";
							ptable.put("command","CheckPasswordService");    	
					    	ptable.put("CUSERTEL",BaseService.USERID);
					    	ptable.put("SPASSWORD",BaseService.PASSWORDX);
					    	String ServletName = "C_BASE_TimeService.aspx";	    	  
					    	new OpenServlet(ServletName,ptable,login_callBack);
					 }
			}
			else
			{
				Message message = new Message();   
				message.obj="1";	
				GOTOLOGIN.sendMessage(message);				
			}				   					
		 }			 
		 	 /**
		 	  * Screened like GetDataList_callBack, but it calls LoadIndexData() after only 10 ms.
		 	  */
		 	 Handler GetIndexDataRun_callBack = new Handler() 
			{   
				  public void handleMessage(Message msg) 
				  {   
					    if (isServerAnswer(msg)==false)
						{
						   OpenReLoading();
						}
					    else
						{
					    super.handleMessage(msg);
					    String retdata=String.valueOf(msg.obj);
					    BaseService.TEMPJSON=retdata;
					    web.loadUrl("javascript:setTimeout('LoadIndexData()',10);");
						}
				       }   
			  };
			  /**
			   * Sends the page's fields with the logged-in USERID as CUSERTEL, replacing any
			   * CUSERTEL the page supplied.
			   */
			  @JavascriptInterface	
			public void GetIndexDataRun(String data)
			  {
			  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
			  	ptable.put("CUSERTEL",BaseService.USERID);
			  	String ServletName = "C_BASE_TimeService.aspx";	    	  
			    new OpenServlet(ServletName,ptable,GetIndexDataRun_callBack);			  	 
			  }
			  /**
			   * Decides whether a reply counts as a usable answer. Text that is empty or contains
			   * "retmsg" is parsed: retmsg "99" gives false, and so does a parse error, which
			   * covers empty text and a missing retmsg key. Any other retmsg gives true, and text
			   * without "retmsg" is accepted without parsing. Examples: "" gives false,
			   * {"retmsg":"99"} false, {"retmsg":"0"} true, [{"A":1}] true.
			   */
			  private boolean isServerAnswer(Message msg) 
			  {
					String ret=String.valueOf(msg.obj);
					if (ret.equals("")||(ret.indexOf("retmsg")!=-1))
					{
						 JSONTokener jsonParser =new JSONTokener(ret);
						 JSONObject retdata;
						 try 
						 {
							retdata =(JSONObject)jsonParser.nextValue();
							String retmsg=retdata.getString("retmsg");
							if (retmsg.equals("99"))
							{
								return false;
							}
							else
							{
								return true;
							}
						} 
						 catch (JSONException e) 
						{
							return false;
						}
					}
					return true;
				}
			  	/**
			  	 * Receives the token reply and sets its accessToken value on the EZOpenSDK
			  	 * singleton. It then tries openLoginPage, where any exception is only logged, and
			  	 * registers the push id through SetSendCid. A reply without accessToken shows a
			  	 * parse-error toast and skips SetSendCid.
			  	 */
			  	Handler GetyinshiTOKENRun_callBack = new Handler() 
				{   
					  public void handleMessage(Message msg) 
					  {   
						    super.handleMessage(msg);
						    String ret=String.valueOf(msg.obj);
						    
						    JSONTokener jsonParser =new JSONTokener(ret);
							JSONObject retdata;
							try
							 {
								retdata =(JSONObject)jsonParser.nextValue();
								String retkey=retdata.getString("accessToken");
								
								EZOpenSDK.getInstance().setAccessToken(retkey);
								
								Log.v("EZ", "access token set");
								try
								{
									EZOpenSDK.getInstance().openLoginPage();
								}
								catch (Exception e)
								{
									Log.v("EZ", e.getMessage());
								}
								SetSendCid();
							}
							catch (JSONException e) 
							{   
								Toast.makeText(me, "数据解析异常"+e.getMessage(),Toast.LENGTH_SHORT).show();
							}
				       }   
				  };
				  
				  /**
				   * Requests the token with a command field only. login_callBack calls it after
				   * every successful login, and the page can also call it.
				   */
				  @JavascriptInterface			
				public void GetyinshiTOKENRun()
				  {
					  
					    Hashtable<String, String> ptable = new Hashtable<String, String>();	
				    	ptable.put("command","GetyinshiTOKEN");    	
				    	String ServletName = "C_BASE_TimeService.aspx";	    	  
				    	new OpenServlet(ServletName,ptable,GetyinshiTOKENRun_callBack);
				  }
				  	/**
				  	 * The SetSendCid reply is ignored.
				  	 */
				  	Handler SetSendCid_callBack = new Handler() 
					{   
						  public void handleMessage(Message msg) 
						  {   
							    super.handleMessage(msg);	    
						   }   
					  };
					  
					  /**
					   * Registers the device's push id with the service under the current USERID
					   * and AppType ANDROID. This happens only when SendCid is non-empty; with an
					   * empty id nothing is sent.
					   */
					  @JavascriptInterface			
					public void SetSendCid()
					  {
						  if (!BaseService.SendCid.equals(""))
						  {
							Hashtable<String, String> ptable = new Hashtable<String, String>();	
					    	ptable.put("command","SetSendCid");  
					    	ptable.put("Uid", BaseService.USERID);
					    	ptable.put("Cid", BaseService.SendCid);
					    	ptable.put("AppType", "ANDROID");
					    	String ServletName = "C_BASE_TimeService.aspx";	    	  
					    	new OpenServlet(ServletName,ptable,SetSendCid_callBack);
						  }
					  }
					  	/**
					  	 * On retmsg "0" stores the server's CODEX1 value in
					  	 * BaseService.Verification, against which AddNewUSERRun and RePasswordRun
					  	 * compare the user's entry. Any other retmsg shows an error dialog and
					  	 * leaves the earlier code in place.
					  	 */
					  	Handler GetVerificationRun_callBack = new Handler() 
						{   
							  public void handleMessage(Message msg) 
							  {   
								    super.handleMessage(msg);
								    String ret=String.valueOf(msg.obj);
								    
								    JSONTokener jsonParser =new JSONTokener(ret);
									JSONObject retdata;
									try
									 {
										retdata =(JSONObject)jsonParser.nextValue();
										String retmsg=retdata.getString("retmsg");					
										if (retmsg.equals("0"))
										{
											String Verification=retdata.getString("CODEX1");
											BaseService.Verification=Verification;
										}
										else
										{
											ShowToast("错误：无法获取验证码");
										}
									 }
									catch (JSONException e) 
									{   
										Toast.makeText(me, "数据解析异常"+e.getMessage(),Toast.LENGTH_SHORT).show();
									}							    
						       }   
						  };
						  
						  /**
						   * Records the phone number in BaseService and asks the service for a
						   * verification code; the page's fields are sent unchanged.
						   */
						  @JavascriptInterface			
						public void GetVerificationRun(String data)
						  {
						  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
						  	BaseService.PhoneNumber=ptable.get("CUSERTEL");
						  	String ServletName = "C_BASE_TimeService.aspx";	    	  
						    new OpenServlet(ServletName,ptable,GetVerificationRun_callBack);			  	 
						  }
						  
							/**
							 * After a successful registration it shows a dialog and returns to
							 * LOGINV1.html. Any other retmsg shows a failure dialog and the page
							 * stays.
							 */
							Handler AddNewUSERRun_callBack = new Handler() 
								{   
									  public void handleMessage(Message msg) 
									  {   
										    super.handleMessage(msg);
										    String ret=String.valueOf(msg.obj);
										    
										    JSONTokener jsonParser =new JSONTokener(ret);
											JSONObject retdata;
											try
											 {
												retdata =(JSONObject)jsonParser.nextValue();
												String retmsg=retdata.getString("retmsg");
												if (retmsg.equals("0"))
												{													
													ShowToast("建立新用户成功");
													web.loadUrl("file:///android_asset/WebPage/LOGINV1.html");
												}
												else
												{
													ShowToast("无法建立新用户，该手机号可能已经被注册");
												}
											}
											catch (JSONException e) 
											{   
												Toast.makeText(me, "数据解析异常"+e.getMessage(),Toast.LENGTH_SHORT).show();
											}
								       }   
							  };
							  
							  /**
							   * Compares the entered Verification with the code kept on the device
							   * from GetVerificationRun before contacting the server. On a
							   * mismatch it shows a dialog and sends nothing. The Verification key
							   * must be present in the JSON, because equals is called on it.
							   */
							  @JavascriptInterface			
							public void AddNewUSERRun(String data)
							  {
							  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
							  	String Verification=ptable.get("Verification");
							  	if (Verification.equals(BaseService.Verification))
							  	{
								  	String ServletName = "C_BASE_TimeService.aspx";	    	  
								    new OpenServlet(ServletName,ptable,AddNewUSERRun_callBack);
							  	}
							  	else
							  	{
							  		ShowToast("验证码输入不正确");
							  	}
							  }
							  	/**
							  	 * Same outcome shape as AddNewUSERRun_callBack, for a password
							  	 * change.
							  	 */
							  	Handler RePasswordRun_callBack = new Handler() 
								{   
									  public void handleMessage(Message msg) 
									  {   
										    super.handleMessage(msg);
										    String ret=String.valueOf(msg.obj);
										    
										    JSONTokener jsonParser =new JSONTokener(ret);
											JSONObject retdata;
											try
											 {
												retdata =(JSONObject)jsonParser.nextValue();
												String retmsg=retdata.getString("retmsg");
												if (retmsg.equals("0"))
												{													
													ShowToast("修改密码成功");
													web.loadUrl("file:///android_asset/WebPage/LOGINV1.html");
												}
												else
												{
													ShowToast("无法修改密码，该手机号可能尚未被注册");
												}
											}
											catch (JSONException e) 
											{   
												Toast.makeText(me, "数据解析异常"+e.getMessage(),Toast.LENGTH_SHORT).show();
											}
								       }   
							  };
							  
							  /**
							   * Same local code check as AddNewUSERRun; only a matching code sends
							   * the password-change fields.
							   */
							  @JavascriptInterface			
							public void RePasswordRun(String data)
							  {
							  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
							  	String Verification=ptable.get("Verification");
							  	if (Verification.equals(BaseService.Verification))
							  	{
								  	String ServletName = "C_BASE_TimeService.aspx";	    	  
								    new OpenServlet(ServletName,ptable,RePasswordRun_callBack);
							  	}
							  	else
							  	{
							  		ShowToast("验证码输入不正确");
							  	}
							  }
							  /**
							   * Stores the admin-list reply without isServerAnswer screening, so
							   * even an error reply reaches LoadAdminINFO() after 200 ms.
							   */
							  Handler GetAdminxlistRun_callBack = new Handler() 
								{   
									  public void handleMessage(Message msg) 
									  {   
										    super.handleMessage(msg);
										    String retdata=String.valueOf(msg.obj);
										    BaseService.TEMPJSON=retdata;
										    web.loadUrl("javascript:setTimeout('LoadAdminINFO()',200);");			    	    
								       }   
							  };
							  
							  /**
							   * Sends the page's fields with the selected device's CIMEI as
							   * CDRIVERS, overriding any CDRIVERS from the page.
							   */
							  @JavascriptInterface			
							public void GetAdminxlistRun(String data)
							  {
							  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
							  	 ptable.put("CDRIVERS",BaseService.CIMEI);
							  	String ServletName = "C_BASE_TimeService.aspx";	    	  
							    new OpenServlet(ServletName,ptable,GetAdminxlistRun_callBack);			  	 
							  }
							  
							  /**
							   * retmsg "0" returns to SETMENU.html, and anything else shows a
							   * failure dialog. SetDrvCommandListRun_callBack behaves the same
							   * way.
							   */
							  Handler SetDrvAdminListRun_callBack = new Handler() 
								{   
									  public void handleMessage(Message msg) 
									  {   
										    super.handleMessage(msg);
										    String ret=String.valueOf(msg.obj);
										    
										    JSONTokener jsonParser =new JSONTokener(ret);
											JSONObject retdata;
											try
											 {
												retdata =(JSONObject)jsonParser.nextValue();
												String retmsg=retdata.getString("retmsg");
												if (retmsg.equals("0"))
												{													
													web.loadUrl("file:///android_asset/WebPage/SETMENU.html");
												}
												else
												{
													ShowToast("设置失败");
												}
											}
											catch (JSONException e) 
											{   
												Toast.makeText(me, "数据解析异常"+e.getMessage(),Toast.LENGTH_SHORT).show();
											}
								       }   
							  };
							  
							  /**
							   * Writes the selected device's CIMEI over CDRIVERS before sending
							   * the admin settings.
							   */
							  @JavascriptInterface			
							public void SetDrvAdminListRun(String data)
							  {
							  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
							  	ptable.put("CDRIVERS",BaseService.CIMEI);
							  	String ServletName = "C_BASE_TimeService.aspx";	    	  
							    new OpenServlet(ServletName,ptable,SetDrvAdminListRun_callBack);			  	 
							  }
							  
							  Handler SetDrvCommandListRun_callBack = new Handler() 
								{   
									  public void handleMessage(Message msg) 
									  {   
										    super.handleMessage(msg);
										    String ret=String.valueOf(msg.obj);
										    
										    JSONTokener jsonParser =new JSONTokener(ret);
											JSONObject retdata;
											try
											 {
												retdata =(JSONObject)jsonParser.nextValue();
												String retmsg=retdata.getString("retmsg");
												if (retmsg.equals("0"))
												{													
													web.loadUrl("file:///android_asset/WebPage/SETMENU.html");
												}
												else
												{
													ShowToast("设置失败");
												}
											}
											catch (JSONException e) 
											{   
												Toast.makeText(me, "数据解析异常"+e.getMessage(),Toast.LENGTH_SHORT).show();
											}
								       }   
							  };
							  
							  /**
							   * Sends the command settings for the selected device, with CDRIVERS
							   * forced to CIMEI.
							   */
							  @JavascriptInterface			
							public void SetDrvCommandListRun(String data)
							  {
							  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
							  	ptable.put("CDRIVERS",BaseService.CIMEI);
							  	String ServletName = "C_BASE_TimeService.aspx";	    	  
							    new OpenServlet(ServletName,ptable,SetDrvCommandListRun_callBack);			  	 
							  }
							  
							  /**
							   * Like GetAdminxlistRun_callBack, this has no screening; every reply
							   * goes to LoadLOOKUSER().
							   */
							  Handler GetLOOKUSERLISTRun_callBack = new Handler() 
								{   
									  public void handleMessage(Message msg) 
									  {   
										    super.handleMessage(msg);
										    String retdata=String.valueOf(msg.obj);
										    BaseService.TEMPJSON=retdata;
										    web.loadUrl("javascript:setTimeout('LoadLOOKUSER()',200);");			    	    
								       }   
							  };
							  
							  @JavascriptInterface			
							public void GetLOOKUSERLISTRun(String data)
							  {
							  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
							  	 ptable.put("CDRIVERS",BaseService.CIMEI);
							  	String ServletName = "C_BASE_TimeService.aspx";	    	  
							    new OpenServlet(ServletName,ptable,GetLOOKUSERLISTRun_callBack);			  	 
							  }	
							  			  
							  /**
							   * On retmsg "0" it calls the page's reload() so the list shows the
							   * new state. Otherwise it shows an error dialog.
							   */
							  Handler SetLOOKUSERRun_callBack = new Handler() 
								{   
									  public void handleMessage(Message msg) 
									  {   
										    super.handleMessage(msg);
										    String ret=String.valueOf(msg.obj);
										    
										    JSONTokener jsonParser =new JSONTokener(ret);
											JSONObject retdata;
											try
											 {
												retdata =(JSONObject)jsonParser.nextValue();
												String retmsg=retdata.getString("retmsg");
												if (retmsg.equals("0"))
												{													
													web.loadUrl("javascript:setTimeout('reload()',200);");	
												}
												else
												{
													ShowToast("错误：无法修改查看状态");
												}
											}
											catch (JSONException e) 
											{   
												Toast.makeText(me, "数据解析异常"+e.getMessage(),Toast.LENGTH_SHORT).show();
											}
								       }   
							  };
							  
							  /**
							   * Refuses locally when the target CUSERTEL equals the logged-in
							   * USERID, so users cannot change their own viewing state; no request
							   * is sent then. CUSERTEL must be present in the JSON.
							   */
							  @JavascriptInterface			
							public void SetLOOKUSERRun(String data)
							  {
							  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
							  	ptable.put("CDRIVERS",BaseService.CIMEI);
							  	String UIDX=ptable.get("CUSERTEL");
							  	if (UIDX.equals(BaseService.USERID))
							  	{
							  		ShowToast("您不能禁用自己的查看状态，如果需要重新设置请进行设备删除操作");
							  	}
							  	else
							  	{
								  	String ServletName = "C_BASE_TimeService.aspx";	    	  
								    new OpenServlet(ServletName,ptable,SetLOOKUSERRun_callBack);			  	 
							  	}
							  }	
							  
							  	 /**
							  	  * Screened reply for the school list, handed to LoadSCHOOLData()
							  	  * after 500 ms.
							  	  */
							  	 Handler GetSCHOOLDataRun_callBack = new Handler() 
								{   
									  public void handleMessage(Message msg) 
									  {   
										    if (isServerAnswer(msg)==false)
											{
											   OpenReLoading();
											}
										    else
											{
										    super.handleMessage(msg);
										    String retdata=String.valueOf(msg.obj);
										    BaseService.TEMPJSON=retdata;
										    web.loadUrl("javascript:setTimeout('LoadSCHOOLData()',500);");
											}
								       }   
								  };
								  /**
								   * Sends the page's fields unchanged; GetCLASSDataRun does the
								   * same and replies reach LoadCLASSDATA().
								   */
								  @JavascriptInterface	
								public void GetSCHOOLDataRun(String data)
								  {
								  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);							  	
								  	String ServletName = "C_BASE_TimeService.aspx";	    	  
								    new OpenServlet(ServletName,ptable,GetSCHOOLDataRun_callBack);
								  }
							  
							  
							  	 Handler GetCLASSDataRun_callBack = new Handler() 
								{   
									  public void handleMessage(Message msg) 
									  {   
										    if (isServerAnswer(msg)==false)
											{
											   OpenReLoading();
											}
										    else
											{
										    super.handleMessage(msg);
										    String retdata=String.valueOf(msg.obj);
										    BaseService.TEMPJSON=retdata;
										    web.loadUrl("javascript:setTimeout('LoadCLASSDATA()',500);");
											}
								       }   
								  };
								  @JavascriptInterface	
								public void GetCLASSDataRun(String data)
								  {
								  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);							  	
								  	String ServletName = "C_BASE_TimeService.aspx";	    	  
								    new OpenServlet(ServletName,ptable,GetCLASSDataRun_callBack);
								  }				  
							  
									/**
									 * Three outcomes: "0" shows success and loads LOCATION.html,
									 * "1" reports that the device was not found, and any other
									 * value reports mismatched verification. Both failure paths
									 * call showbtt() after 300 ms.
									 */
									Handler AddDRVRUN_callBack = new Handler() 
										{   
											  public void handleMessage(Message msg) 
											  {   
												    super.handleMessage(msg);
												    String ret=String.valueOf(msg.obj);
												    
												    JSONTokener jsonParser =new JSONTokener(ret);
													JSONObject retdata;
													try
													 {
														retdata =(JSONObject)jsonParser.nextValue();
														String retmsg=retdata.getString("retmsg");
														if (retmsg.equals("0"))
														{													
															ShowToast("添加设备成功,您的设备将会在1个工作日内回传位置信息。若有问题请联系客服");
															web.loadUrl("file:///android_asset/WebPage/LOCATION.html");
														}
														else if (retmsg.equals("1"))
														{													
															ShowToast("无法添加该设备，该设备不存在！");
															web.loadUrl("javascript:setTimeout('showbtt()',300);");
														}
														else
														{
															ShowToast("无法添加该设备，验证信息不匹配！");
															web.loadUrl("javascript:setTimeout('showbtt()',300);");
														}	
													}
													catch (JSONException e) 
													{   
														Toast.makeText(me, "数据解析异常"+e.getMessage(),Toast.LENGTH_SHORT).show();
													}
										       }   
									  };
									  
									  /**
									   * Adds a device under the logged-in USERID, which replaces
									   * any CUSERTEL from the page.
									   */
									  @JavascriptInterface			
									public void AddDRVRUN(String data)
									  {
									  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
									  	 ptable.put("CUSERTEL",BaseService.USERID); 
									  	String ServletName = "C_BASE_TimeService.aspx";	    	  
									    new OpenServlet(ServletName,ptable,AddDRVRUN_callBack);			  	 
									  }	
									  /**
									   * Holds the JSON from the latest DeleteDrvRUN call so the
									   * confirm listener, which runs later, can build the request
									   * from it. A second call before confirming replaces it.
									   */
									  String deldata="";
									  /**
									   * Asks for confirmation in a dialog that cannot be dismissed
									   * except by its buttons. Only confirm sends the delete, with
									   * CDRIVERS forced to the selected CIMEI whatever the page
									   * passed; cancel sends nothing.
									   */
									  @JavascriptInterface			
										public void DeleteDrvRUN(String data)
										  {
										  	deldata=data;
										  	AlertDialog.Builder builder = new AlertDialog.Builder(me);   
											builder.setMessage("本操作不可回退，请确认是否要删除该设备（删除后需要重新添加设备才能使用）");   
											builder.setTitle("设备删除");
											builder.setCancelable(false);  
											builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {   
											     public void onClick(DialogInterface dialog, int id) 
											     {							    	  
											    	  Hashtable<String, String> ptable =BaseService.json2Hashtable(deldata); 
												  	 ptable.put("CDRIVERS",BaseService.CIMEI); 
												  	String ServletName = "C_BASE_TimeService.aspx";	    	  
												    new OpenServlet(ServletName,ptable,DeleteDrvRUN_callBack);	
											     }
											});
											builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {   
											public void onClick(DialogInterface dialog, int id) {   
													    dialog.cancel();   
											}   
											});  

											AlertDialog alert = builder.create();   
											alert.show();
										  	
										  }	
									  
									  	/**
									  	 * "0" shows success and loads LOCATION.html, "2" reports
									  	 * that the SOS state could not be cleared, and any other
									  	 * value reports a general failure. Both failure paths call
									  	 * viewPU() after 300 ms.
									  	 */
									  	Handler DeleteDrvRUN_callBack = new Handler() 
										{    
											  public void handleMessage(Message msg)
											  {   
												    super.handleMessage(msg);
												    String ret=String.valueOf(msg.obj);
												    
												    JSONTokener jsonParser =new JSONTokener(ret);
													JSONObject retdata;
													try
													 {
														retdata =(JSONObject)jsonParser.nextValue();
														String retmsg=retdata.getString("retmsg");
														if (retmsg.equals("0"))
														{													
															ShowToast("删除设备成功");
															web.loadUrl("file:///android_asset/WebPage/LOCATION.html");
														}														
														else if (retmsg.equals("2"))
														{
															ShowToast("无法清除SOS信息，请检查设备是否已经开机并上线");
															web.loadUrl("javascript:setTimeout('viewPU()',300);");
														}
														else
														{
															ShowToast("无法删除设备");
															web.loadUrl("javascript:setTimeout('viewPU()',300);");
														}	
													}
													catch (JSONException e) 
													{   
														Toast.makeText(me, "数据解析异常"+e.getMessage(),Toast.LENGTH_SHORT).show();
													}
										       }   
									  };		  
									  
									  
									  	/**
									  	 * Shared by three request methods below, so all their
									  	 * replies go to the same page function,
									  	 * LoadDriversByUserAll().
									  	 */
									  	Handler GetDriversByUserAllRun_callBack = new Handler() 
										{   
											  public void handleMessage(Message msg) 
											  {   
												    if (isServerAnswer(msg)==false)
													{
													   OpenReLoading();
													}
												    else
													{
												    super.handleMessage(msg);
												    String retdata=String.valueOf(msg.obj);
												    BaseService.TEMPJSON=retdata;
												    web.loadUrl("javascript:setTimeout('LoadDriversByUserAll()',200);");
													}
									       }   
								  };
								  @JavascriptInterface	
								public void GetDriversByUserAllRun(String data)
								  {
								  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
								  	 ptable.put("CUSERTEL",BaseService.USERID); 
								  	String ServletName = "C_BASE_TimeService.aspx";	    	  
								    new OpenServlet(ServletName,ptable,GetDriversByUserAllRun_callBack);
								  }					  
							  /**
							   * Builds the same request as GetDriversByUserAllRun; only the
							   * command in the page's JSON tells them apart.
							   * GetOtherDriversInHQDRVRun is the same again.
							   */
							  @JavascriptInterface	
								public void GetOtherDriversByUserAllRun(String data)
								  {
								  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
								  	 ptable.put("CUSERTEL",BaseService.USERID); 
								  	String ServletName = "C_BASE_TimeService.aspx";	    	  
								    new OpenServlet(ServletName,ptable,GetDriversByUserAllRun_callBack);
								  }	
							  @JavascriptInterface	
								public void GetOtherDriversInHQDRVRun(String data)
								  {
								  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
								  	 ptable.put("CUSERTEL",BaseService.USERID); 
								  	String ServletName = "C_BASE_TimeService.aspx";	    	  
								    new OpenServlet(ServletName,ptable,GetDriversByUserAllRun_callBack);
								  }	
								  	/**
								  	 * Shared by GetDriversByUserRun and GetLADriversByUserRun;
								  	 * replies go to LoadDriversByUser().
								  	 */
								  	Handler GetDriversByUserRun_callBack = new Handler() 
									{   
										  public void handleMessage(Message msg) 
										  {   
											    if (isServerAnswer(msg)==false)
												{
												   OpenReLoading();
												}
											    else
												{
											    super.handleMessage(msg);
											    String retdata=String.valueOf(msg.obj);
											    BaseService.TEMPJSON=retdata;
											    web.loadUrl("javascript:setTimeout('LoadDriversByUser()',200);");
												}
								       }   
							  };
							  /**
							   * Sends the selected device as CDRIVERSCODE, while
							   * GetLADriversByUserRun sends it under CDRIVERS.
							   */
							  @JavascriptInterface	
							public void GetDriversByUserRun(String data)
							  {
							  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
							  	 ptable.put("CUSERTEL",BaseService.USERID); 
							  	 ptable.put("CDRIVERSCODE",BaseService.CIMEI);
							  	String ServletName = "C_BASE_TimeService.aspx";	    	  
							    new OpenServlet(ServletName,ptable,GetDriversByUserRun_callBack);
							  }
							  @JavascriptInterface	
								public void GetLADriversByUserRun(String data)
								  {
								  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
								  	 ptable.put("CUSERTEL",BaseService.USERID); 
								  	 ptable.put("CDRIVERS",BaseService.CIMEI);
								  	String ServletName = "C_BASE_TimeService.aspx";	    	  
								    new OpenServlet(ServletName,ptable,GetDriversByUserRun_callBack);
								  }
							  
								/**
								 * Shared by GetDepLAListRun, GetDepListRun and GetClassListRun, so
								 * all three replies reach LoadDepList().
								 */
								Handler GetDepListRun_callBack = new Handler() 
									{   
										  public void handleMessage(Message msg) 
										  {   
											    if (isServerAnswer(msg)==false)
												{
												   OpenReLoading();
												}
											    else
												{
											    super.handleMessage(msg);
											    String retdata=String.valueOf(msg.obj);
											    BaseService.TEMPJSON=retdata;
											    web.loadUrl("javascript:setTimeout('LoadDepList()',200);");
												}
								       }   
							  };
							  /**
							   * Builds the same request as GetDepListRun, with DEPID set to the
							   * user's own department from login rather than DEPIDACT.
							   */
							  @JavascriptInterface	
							public void GetDepLAListRun(String data)
							  {
							  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
							  	 ptable.put("DEPID",BaseService.DEPID); 
							  	
							  	String ServletName = "C_BASE_TimeService.aspx";	    	  
							    new OpenServlet(ServletName,ptable,GetDepListRun_callBack);
							  }
							  @JavascriptInterface	
							public void GetDepListRun(String data)
							  {
							  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
							  	 ptable.put("DEPID",BaseService.DEPID); 
							  	
							  	String ServletName = "C_BASE_TimeService.aspx";	    	  
							    new OpenServlet(ServletName,ptable,GetDepListRun_callBack);
							  }
							  /**
							   * Screened reply handed to LoadDriversByDepAll(); shared by
							   * GetDriversByDepAllRun and GetLADriversByDepAllRun.
							   */
							  Handler GetDriversByDepAllRun_callBack = new Handler() 
								{   
									  public void handleMessage(Message msg) 
									  {   
										    if (isServerAnswer(msg)==false)
											{
											   OpenReLoading();
											}
										    else
											{
										    super.handleMessage(msg);
										    String retdata=String.valueOf(msg.obj);
										    BaseService.TEMPJSON=retdata;
										    web.loadUrl("javascript:setTimeout('LoadDriversByDepAll()',200);");
											}
								       }   
							  };
							  /**
							   * Sends DEPIDACT, the department last picked through OpenDrvList or
							   * a similar method, as DEPID.
							   */
							  @JavascriptInterface	
							public void GetDriversByDepAllRun(String data)
							  {
							  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
							  	 ptable.put("DEPID",BaseService.DEPIDACT); 
							  	String ServletName = "C_BASE_TimeService.aspx";	    	  
							    new OpenServlet(ServletName,ptable,GetDriversByDepAllRun_callBack);
							  }
							  @JavascriptInterface	
								public void GetLADriversByDepAllRun(String data)
								  {
								  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
								  	 ptable.put("DEPID",BaseService.DEPIDACT); 
								  	String ServletName = "C_BASE_TimeService.aspx";	    	  
								    new OpenServlet(ServletName,ptable,GetDriversByDepAllRun_callBack);
								  }
							  	/**
							  	 * Unlike its neighbours, this handler has no isServerAnswer
							  	 * screening, so every reply, empty or not, goes to
							  	 * LoadDriversByDep().
							  	 */
							  	Handler GetDriversByDepRun_callBack = new Handler() 
									{   
										  public void handleMessage(Message msg) 
										  {   
										    super.handleMessage(msg);
										    String retdata=String.valueOf(msg.obj);
										    BaseService.TEMPJSON=retdata;
										    web.loadUrl("javascript:setTimeout('LoadDriversByDep()',200);");
								       }   
							  };
							  /**
							   * Sends both the picked department and the selected device.
							   */
							  @JavascriptInterface	
							public void GetDriversByDepRun(String data)
							  {
							  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
							  	 ptable.put("DEPID",BaseService.DEPIDACT); 
							  	 ptable.put("CDRIVERS",BaseService.CIMEI);
							  	String ServletName = "C_BASE_TimeService.aspx";	    	  
							    new OpenServlet(ServletName,ptable,GetDriversByDepRun_callBack);
							  }	
							  	/**
							  	 * Screened alarm and track reply for the selected device, handed
							  	 * to LoadGetAlarmTrackCWork().
							  	 */
							  	Handler GetAlarmTrackCWorkRun_callBack = new Handler() 
									{   
										  public void handleMessage(Message msg) 
										  {   
											    if (isServerAnswer(msg)==false)
												{
												   OpenReLoading();
												}
											    else
												{
											    super.handleMessage(msg);
											    String retdata=String.valueOf(msg.obj);
											    BaseService.TEMPJSON=retdata;
											    web.loadUrl("javascript:setTimeout('LoadGetAlarmTrackCWork()',200);");
												}
								       }   
							  };
							  @JavascriptInterface	
							public void GetAlarmTrackCWorkRun(String data)
							  {
							  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);							  	 
							  	 ptable.put("CDRIVERS",BaseService.CIMEI);
							  	String ServletName = "C_BASE_TimeService.aspx";	    	  
							    new OpenServlet(ServletName,ptable,GetAlarmTrackCWorkRun_callBack);
							  }		
							  	/**
							  	 * Same shape for the other track list, handed to
							  	 * LoadGetAlarmTrackOther().
							  	 */
							  	Handler GetAlarmTrackOtherRun_callBack = new Handler() 
									{   
										  public void handleMessage(Message msg) 
										  {   
											    if (isServerAnswer(msg)==false)
												{
												   OpenReLoading();
												}
											    else
												{
											    super.handleMessage(msg);
											    String retdata=String.valueOf(msg.obj);
											    BaseService.TEMPJSON=retdata;
											    web.loadUrl("javascript:setTimeout('LoadGetAlarmTrackOther()',200);");
												}
								       }   
							  };
							  @JavascriptInterface	
							public void GetAlarmTrackOtherRun(String data)
							  {
							  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);							  	 
							  	 ptable.put("CDRIVERS",BaseService.CIMEI);
							  	String ServletName = "C_BASE_TimeService.aspx";	    	  
							    new OpenServlet(ServletName,ptable,GetAlarmTrackOtherRun_callBack);
							  }									  
									/**
									 * Calls the same page function, LoadDepList(), as
									 * GetDepListRun_callBack, so a page receiving either reply
									 * must define it.
									 */
									Handler GetDepVIDListRun_callBack = new Handler() 
										{   
											  public void handleMessage(Message msg) 
											  {   
												    if (isServerAnswer(msg)==false)
													{
													   OpenReLoading();
													}
												    else
													{
												    super.handleMessage(msg);
												    String retdata=String.valueOf(msg.obj);
												    BaseService.TEMPJSON=retdata;
												    web.loadUrl("javascript:setTimeout('LoadDepList()',200);");
													}
									       }   
								  };
								  @JavascriptInterface	
								public void GetDepVIDListRun(String data)
								  {
								  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
								  	 ptable.put("DEPID",BaseService.DEPID); 
								  	
								  	String ServletName = "C_BASE_TimeService.aspx";	    	  
								    new OpenServlet(ServletName,ptable,GetDepVIDListRun_callBack);
								  }
								  
								  	/**
								  	 * Shared by GetVIDINFORun, which filters by the picked
								  	 * department, and GetVIDINFOBYUSERRun, which filters by the
								  	 * logged-in user.
								  	 */
								  	Handler GetVIDINFORun_callBack = new Handler() 
								{   
									  public void handleMessage(Message msg) 
									  {   
										    if (isServerAnswer(msg)==false)
											{
											   OpenReLoading();
											}
										    else
											{
										    super.handleMessage(msg);
										    String retdata=String.valueOf(msg.obj);
										    BaseService.TEMPJSON=retdata;
										    web.loadUrl("javascript:setTimeout('LoadVIDINFO()',200);");
											}
							       }   
						  };
						  @JavascriptInterface	
						public void GetVIDINFORun(String data)
						  {
						  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
						  	 ptable.put("DEPID",BaseService.DEPIDACT); 
						  	String ServletName = "C_BASE_TimeService.aspx";	    	  
						    new OpenServlet(ServletName,ptable,GetVIDINFORun_callBack);			  	 
						  }
						  
						  @JavascriptInterface
							public void GetVIDINFOBYUSERRun(String data)
							  {
							  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
							  	 ptable.put("CUSERTEL",BaseService.USERID); 
							  	String ServletName = "C_BASE_TimeService.aspx";	    	  
							    new OpenServlet(ServletName,ptable,GetVIDINFORun_callBack);			  	 
							  }			  
									 /**
									  * Opens the WebX activity with the address in the "url"
									  * extra.
									  */
									 @JavascriptInterface
										public void OpenWebX(String url) 
										{	
										    Bundle cc = new Bundle();	
										    cc.putString("url", url);
									    	Intent intent = new Intent();
									    	intent.setClass(me, WebX.class);   	    			    	
									    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 	    			    			 
											intent.putExtras(cc);
									    	me.startActivity(intent);
										}
									 /**
									  * Starts PAGE1 with the screen name in the "PageName" extra.
									  * OpenNewPage2 and OpenNewPage3 do the same with PAGE2 and
									  * PAGE3, and this is how the page names used by the Open*
									  * methods above reach the new screen.
									  */
									 @JavascriptInterface
										public void OpenNewPage(String PageName) 
										{	
										    Bundle cc = new Bundle();	
										    cc.putString("PageName", PageName);
									    	Intent intent = new Intent();
									    	intent.setClass(me, PAGE1.class);   	    			    	
									    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 	    			    			 
											intent.putExtras(cc);
									    	me.startActivity(intent);
										}
									/**
									 * Closes the hosting Activity; me must be an Activity.
									 * RunSubBack2 and RunSubBack3 do exactly the same.
									 */
									@JavascriptInterface
									public void RunSubBack() 
									{	
									    Activity activityf=(Activity)me;
									    activityf.finish();
									}
									
									 @JavascriptInterface
										public void OpenNewPage2(String PageName) 
										{	
										    Bundle cc = new Bundle();	
										    cc.putString("PageName", PageName);
									    	Intent intent = new Intent();
									    	intent.setClass(me, PAGE2.class);   	    			    	
									    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 	    			    			 
											intent.putExtras(cc);
									    	me.startActivity(intent);
										}
									@JavascriptInterface
									public void RunSubBack2() 
									{	
									    Activity activityf=(Activity)me;
									    activityf.finish();
									}
									
									 @JavascriptInterface
										public void OpenNewPage3(String PageName) 
										{	
										    Bundle cc = new Bundle();	
										    cc.putString("PageName", PageName);
									    	Intent intent = new Intent();
									    	intent.setClass(me, PAGE3.class);   	    			    	
									    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 	    			    			 
											intent.putExtras(cc);
									    	me.startActivity(intent);
										}
									@JavascriptInterface
									public void RunSubBack3() 
									{	
									    Activity activityf=(Activity)me;
									    activityf.finish();
									}
							 /**
							  * Number from the latest CALLTEL call, read by the confirm listener
							  * when it runs later.
							  */
							 String TELX="";
							 /**
							  * Asks before dialing. On confirm it starts ACTION_CALL with a tel:
							  * URI, and any exception during the start, such as a
							  * SecurityException when the call permission is missing, is turned
							  * into a dialog.
							  */
							 @JavascriptInterface
								public void CALLTEL(String TEL)
								{
								    TELX=TEL;
									AlertDialog.Builder builder = new AlertDialog.Builder(me);   
									builder.setMessage("请问您是否要拨打号码："+TEL);   
									builder.setTitle("拨打电话");
									builder.setCancelable(false);  
									builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {   
									   public void onClick(DialogInterface dialog, int id) 
									   {
									    	  Intent intent = new Intent("android.intent.action.CALL");  
											  Uri data = Uri.parse("tel:"+TELX);  
											  intent.setData(data);  
											  try
											  {
												  JSRunClass.this.me.startActivity(intent);  
											  }
											  catch (Exception e)
											  {
												 ShowToast("拨打电话失败，可能被系统所禁止");
											  }
									   }
									});
									builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {   
									public void onClick(DialogInterface dialog, int id) {   
											    dialog.cancel();   
									}   
									});  

									AlertDialog alert = builder.create();   
									alert.show();
								}
						/**
						 * Makes the page run showError() after 200 ms. The screened handlers call
						 * it whenever isServerAnswer rejects a reply.
						 */
						@JavascriptInterface
						public void OpenReLoading() 
						{	
							this.web.loadUrl("javascript:setTimeout('showError()',200);");						
						}
					 /**
					  * Passes the page's raw data string under the "Data" extra to ReMapShow.
					  * OPENSOS, ShowTrackMapData, GetVIDEOSQRun and OPENVDR do the same for their
					  * own activities.
					  */
					 @JavascriptInterface
						public void ShowLastMapData(String data)
						{
							Intent intent = new Intent();
							intent.setClass(me, ReMapShow.class); 	 				 
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 	    			    
							Bundle cc = new Bundle();		     	
						    cc.putString("Data", data);		     	
						    intent.putExtras(cc);
							me.startActivity(intent);	
						}
					 @JavascriptInterface
						public void OPENSOS(String data)
						{
							 Intent intent = new Intent();
							 intent.setClass(me, OtherMapShow.class); 	 				 
							 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 	    			    
							 Bundle cc = new Bundle();		     	
						     cc.putString("Data", data);		     	
						     intent.putExtras(cc);
							 me.startActivity(intent);	
						}
					 @JavascriptInterface
						public void ShowTrackMapData(String data)
						{
							Intent intent = new Intent();
							intent.setClass(me, TrackMapShow.class); 	 				 
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 	    			    
							Bundle cc = new Bundle();		     	
						    cc.putString("Data", data);		     	
						    intent.putExtras(cc);
							me.startActivity(intent);	
						}
					 /**
					  * GetVIDEOSQRun and OPENVDR start the same VDRView activity with the same
					  * extra.
					  */
					 @JavascriptInterface
						public void GetVIDEOSQRun(String data)
						{
							Intent intent = new Intent();
							intent.setClass(me, VDRView.class); 	 				 
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 	    			    
							Bundle cc = new Bundle();		     	
						    cc.putString("Data", data);		     	
						    intent.putExtras(cc);
							me.startActivity(intent);	
						}
					 
					 
					 @JavascriptInterface
						public void OPENVDR(String data)
						{
						     Intent intent = new Intent();
						     intent.setClass(me, VDRView.class); 	 				 
						     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 	    			    
						     Bundle cc = new Bundle();		     	
						     cc.putString("Data", data);		     	
						     intent.putExtras(cc);
						     me.startActivity(intent);	
						}	
							  	/**
							  	 * Calls LoadGetAlarmTrackCWork(), the same function the
							  	 * alarm-track handler calls, so attendance pages must define a
							  	 * function with that name. GetATTENDLISTRun, GetCLASSATTENDLISTRun
							  	 * and GetATTENDLISTLSMODERun share it.
							  	 */
							  	Handler GetATTENDLISTRun_callBack = new Handler() 
									{   
										  public void handleMessage(Message msg) 
										  {   
											    if (isServerAnswer(msg)==false)
												{
												   OpenReLoading();
												}
											    else
												{
											    super.handleMessage(msg);
											    String retdata=String.valueOf(msg.obj);
											    BaseService.TEMPJSON=retdata;
											    web.loadUrl("javascript:setTimeout('LoadGetAlarmTrackCWork()',200);");
												}
								       }   
							  };
							  @JavascriptInterface	
							public void GetATTENDLISTRun(String data)
							  {
							  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);							  	 
							  	 ptable.put("CDRIVERS",BaseService.CIMEI);
							  	String ServletName = "C_BASE_TimeService.aspx";	    	  
							    new OpenServlet(ServletName,ptable,GetATTENDLISTRun_callBack);
							  }		
							  
							  /**
							   * Reuses GetDepListRun_callBack, so the class list reply goes to
							   * LoadDepList().
							   */
							  @JavascriptInterface
								public void GetClassListRun(String data)
								  {
								  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
								  	 ptable.put("DEPID",BaseService.DEPID); 
								  	String ServletName = "C_BASE_TimeService.aspx";	    	  
								    new OpenServlet(ServletName,ptable,GetDepListRun_callBack);
								  }
							  
							  
							  /**
							   * Stores the picked department in DEPIDACT and opens the PAGE2
							   * report screen LOCATIONRPT.
							   */
							  @JavascriptInterface
							public void OpenRptList(String data)
							 {
								 Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
								 BaseService.DEPIDACT=ptable.get("DEPID");		 
								 OpenNewPage2("LOCATIONRPT");
							 }
							  
							  /**
							   * Sends the picked department as CenterID rather than DEPID.
							   */
							  @JavascriptInterface	
							public void GetCLASSATTENDLISTRun(String data)
							  {
							  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);							  	 
							  	 ptable.put("CenterID",BaseService.DEPIDACT);
							  	String ServletName = "C_BASE_TimeService.aspx";	    	  
							    new OpenServlet(ServletName,ptable,GetATTENDLISTRun_callBack);
							  }
							  
							  
							  
							/**
							 * Stores the report's CenterID, Re_date and ViewMode before opening
							 * LOCATIONRPTSUB. The sub page reads them back through GetPRTDATE,
							 * GetPRTTYPE and GetATTENDLISTLSMODERun.
							 */
							@JavascriptInterface
							public void OPENSUBRPT(String data)
							 {
								 Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
								 BaseService.RPTIDX=ptable.get("CenterID");
								 BaseService.PRTDATE=ptable.get("Re_date");
								 BaseService.PRTTYPE=ptable.get("ViewMode");
								 OpenNewPage3("LOCATIONRPTSUB");
							 }
							@JavascriptInterface
							public String GetPRTDATE()
							{
								return BaseService.PRTDATE;
							}
							@JavascriptInterface
							public String GetPRTTYPE()
							{
								return BaseService.PRTTYPE;
							}
							  
							  /**
							   * Sends the stored report keys, overriding any values the page
							   * passed under the same names.
							   */
							  @JavascriptInterface
								public void GetATTENDLISTLSMODERun(String data)
								  {
								  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);							  	 
								  	 ptable.put("CenterID",BaseService.RPTIDX);
								  	 ptable.put("Re_date",BaseService.PRTDATE);
								  	 ptable.put("ViewMode",BaseService.PRTTYPE);
								  	String ServletName = "C_BASE_TimeService.aspx";	    	  
								    new OpenServlet(ServletName,ptable,GetATTENDLISTRun_callBack);
								  }
							  
							/**
							 * Returns the last picture file name stored in BaseService.
							 */
							@JavascriptInterface
							public String GetPICFILE()
							 {
								return BaseService.PICFILENAME;
							 }
							 /**
							  * Opens the system image picker. Because startActivityForResult is
							  * used with request code 1, the chosen image goes back to the hosting
							  * Activity's onActivityResult under code 1; me must be an Activity.
							  */
							 @JavascriptInterface
								public void UPLOADPICRun()
								{
									Activity activityf=(Activity)me;
								     Intent picture = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
								     picture.setType("image/*");  
									 activityf.startActivityForResult(picture, 1);	
								}

								/**
								 * Screened reply handed to LoadBASEDEPDataData().
								 */
								Handler GetBASEDEPDataRun_callBack = new Handler() 
								{   
									  public void handleMessage(Message msg) 
									  {   
										    if (isServerAnswer(msg)==false)
											{
											   OpenReLoading();
											}
										    else
											{
										    super.handleMessage(msg);
										    String retdata=String.valueOf(msg.obj);
										    BaseService.TEMPJSON=retdata;
										    web.loadUrl("javascript:setTimeout('LoadBASEDEPDataData()',200);");
											}
									       }   
								  };
								  /**
								   * The department is sent under the key DepID, not DEPID as
								   * elsewhere, so the service sees a different field name here.
								   */
								  @JavascriptInterface	
								public void GetBASEDEPDataRun(String data)
								  {
								  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
								  	 ptable.put("DepID",BaseService.DEPID); 
								  	
								  	String ServletName = "C_BASE_TimeService.aspx";	    	  
								    new OpenServlet(ServletName,ptable,GetBASEDEPDataRun_callBack);
								  }
								  
								  
								    /**
								     * Screened save reply; OnBackWeb() runs after 200 ms.
								     */
								    Handler SaveDataRun_callBack = new Handler() 
									{
										  public void handleMessage(Message msg) 
										  {   
											    if (isServerAnswer(msg)==false)
												{
												   OpenReLoading();
												}
											    else
												{
											    super.handleMessage(msg);
											    String retdata=String.valueOf(msg.obj);
											    BaseService.TEMPJSON=retdata;
											    web.loadUrl("javascript:setTimeout('OnBackWeb()',200);");
												}
								       }   
							  };
							  /**
							   * Sends any table save. For APP_NOTICEGROUP it first rewrites
							   * SNOTICEMEMO: server-absolute image paths become relative, and the
							   * text is Base64-encoded as UTF-8 on one line. TableName, and for
							   * notices SNOTICEMEMO, must be present because methods are called on
							   * them.
							   */
							  @JavascriptInterface	
							public void SaveDataRun(String data)
							  {
							  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
							  	String TableName=ptable.get("TableName");
							  	if (TableName.equals("APP_NOTICEGROUP"))//通知，要处理图片
							  	{
							  		String SNOTICEMEMO=ptable.get("SNOTICEMEMO");
							  		String path=BaseService.Server+"OAX/";
							  		// replaceAll treats the path as a regular expression. With
							  		// Server equal to S, the text S + "OAX/Img/postImg1.jpg"
							  		// becomes "Img/postImg1.jpg", which GetNOTEBODY turns back.
							  		SNOTICEMEMO=SNOTICEMEMO.replaceAll(path, "");
							  		String SNOTICEMEMOBase64="";
							  		try
							  		{
										SNOTICEMEMOBase64 =DBCL.Fu_getBASE64(SNOTICEMEMO.getBytes("utf-8"));
										// Removes any line breaks in the encoded text so it
										// travels as one field value.
										SNOTICEMEMOBase64=SNOTICEMEMOBase64.replaceAll("\n", "");
										SNOTICEMEMOBase64=SNOTICEMEMOBase64.replaceAll("\r", "");
									}
									catch (Exception e) 
									{
										
									}
							  		 
							  		// If encoding throws, the empty string set above is what gets
							  		// sent.
							  		ptable.put("SNOTICEMEMO", SNOTICEMEMOBase64);
							  	}
							  	String ServletName = "C_BASE_TimeService.aspx";	    	  
							    new OpenServlet(ServletName,ptable,SaveDataRun_callBack);
							  }		
							  
							  /**
							   * Sends the page's fields unchanged; the reply is screened and
							   * passed to RunLoad().
							   */
							  @JavascriptInterface
								public void GetDataRun(String data)
								{
								    	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);							  	 
								    	String ServletName = "C_BASE_TimeService.aspx";	    	  
								        new OpenServlet(ServletName,ptable,GetDataRun_callBack);
								 }	
							  	Handler GetDataRun_callBack = new Handler() 
								{   
									  public void handleMessage(Message msg) 
									  {   
										    if (isServerAnswer(msg)==false)
											{
											   OpenReLoading();
											}
										    else
											{
										    super.handleMessage(msg);
										    String retdata=String.valueOf(msg.obj);
										    BaseService.TEMPJSON=retdata;
										    web.loadUrl("javascript:setTimeout('RunLoad()',200);");
											}
									       }   
								  };							 
								  /**
								   * Reverses SaveDataRun's notice handling. The text is
								   * Base64-decoded as UTF-8, then every "Img/postImg" is prefixed
								   * with Server + "OAX/", so with Server S, "Img/postImg7.png"
								   * becomes S + "OAX/Img/postImg7.png". If the conversion throws,
								   * the empty text is returned.
								   */
								  @JavascriptInterface
									public String GetNOTEBODY(String BASEDATA)
									{
										String viewstr="";
										byte dtexb[]=DBCL.Fu_getFromBASE64(BASEDATA);
										try
										{
											viewstr=new String(dtexb, "utf-8");
										}
										catch (Exception e)
										{
											
										}									
									   String path=BaseService.Server+"OAX/Img/postImg" ;
									   return viewstr.replaceAll("Img/postImg", path);		
									}
								  /**
								   * On confirm it finishes the hosting Activity and sets
								   * BaseService.IsClose; cancel only closes the dialog.
								   */
								  @JavascriptInterface
									public void ExitApp()
									{
										AlertDialog.Builder builder = new AlertDialog.Builder(me);  
										builder.setMessage("退出后可能会无法接收到消息推送，您确认要退出吗？");   
										builder.setTitle("退出程序");
										builder.setCancelable(false);  
										builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {   
										     public void onClick(DialogInterface dialog, int id) 
										     {							     
										    	 Activity activityf=(Activity)me;
										    	 activityf.finish();
										    	 BaseService.IsClose=true;
										     }
										});
										builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {   
											public void onClick(DialogInterface dialog, int id) {   
												    dialog.cancel();   
											}   
										});  
										AlertDialog alert = builder.create();   
										alert.show();
									}
								  
										/**
										 * Screened reply; RunSetOk() runs after 200 ms.
										 */
										Handler SetGPSRun_callBack = new Handler() 
										{   
											  public void handleMessage(Message msg) 
											  {   
												    if (isServerAnswer(msg)==false)
													{
													   OpenReLoading();
													}
												    else
													{
												    super.handleMessage(msg);
												    String retdata=String.valueOf(msg.obj);
												    BaseService.TEMPJSON=retdata;
												    web.loadUrl("javascript:setTimeout('RunSetOk()',200);");
													}
									       }   
								  };
								  /**
								   * Sends the selected device's CIMEI under the key IMEI;
								   * GetGPSINFORun does the same and hands its reply to LoadGPS().
								   */
								  @JavascriptInterface	
								public void SetGPSRun(String data)
								  {
								  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
								  	 ptable.put("IMEI",BaseService.CIMEI);							  	 
								  	String ServletName = "C_BASE_TimeService.aspx";	    	  
								    new OpenServlet(ServletName,ptable,SetGPSRun_callBack);
								  }
								  
								  
								  	Handler GetGPSINFORun_callBack = new Handler() 
										{   
											  public void handleMessage(Message msg) 
											  {   
												    if (isServerAnswer(msg)==false)
													{
													   OpenReLoading();
													}
												    else
													{
												    super.handleMessage(msg);
												    String retdata=String.valueOf(msg.obj);
												    BaseService.TEMPJSON=retdata;
												    web.loadUrl("javascript:setTimeout('LoadGPS()',200);");
													}
									       }   
								  };
								  @JavascriptInterface	
								public void GetGPSINFORun(String data)
								  {
								  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
								  	 ptable.put("IMEI",BaseService.CIMEI); 
								  	String ServletName = "C_BASE_TimeService.aspx";	    	  
								    new OpenServlet(ServletName,ptable,GetGPSINFORun_callBack);
								  }
								 /**
								  * Opens a 24-hour TimePickerDialog starting at the given time
								  * and, when a time is set, makes the page run SetTime().
								  */
								 @JavascriptInterface
								 public void ShowTimeDlg(String time)
								  {
									 // Empty input defaults to 06:00. The value must be "HH:mm",
									 // since seconds ":00" are appended and a fixed day is put in
									 // front before DBCL.Fu_Obj2Date parses it; "07:30" opens the
									 // picker at 7:30.
									 Date sl=DBCL.Fu_Obj2Date("2017-01-01 "+(time.equals("")?"06:00":time)+":00");
									 timeDlg=new TimePickerDialog(me, new TimePickerDialog.OnTimeSetListener() 
									 {
						          		public void onTimeSet(TimePicker view,int hourOfDay, int minute) 
						          		{
						          			// Hour and minute are turned into text and passed
						          			// through DBCL.FU_CodeL with width 2, then joined with
						          			// a colon into SETTIME, which the page reads through
						          			// GetSETTIME when SetTime() runs.
						          			String hourstr=DBCL.Fu_All2String(hourOfDay);
											 hourstr=DBCL.FU_CodeL(hourstr, 2);
											 String minstr=DBCL.Fu_All2String(minute);
											 minstr=DBCL.FU_CodeL(minstr, 2);	
											 BaseService.SETTIME=hourstr+":"+minstr;
											 
								          	web.loadUrl("javascript:setTimeout('SetTime()',200);");
						          		};
						          	}
									, sl.getHours(), sl.getMinutes(), true);
									 timeDlg.show();
								 }
								 /**
								  * Last dialog opened by ShowTimeDlg; it stays null until the
								  * first one, which is why CloseTimeDlg checks for null.
								  */
								 TimePickerDialog timeDlg;
								 @JavascriptInterface
								 public void CloseTimeDlg()
								 {
									if (timeDlg!=null) timeDlg.dismiss();
								 }
								 @JavascriptInterface
									public String GetSETTIME()
									 {
										return BaseService.SETTIME;
									 }

								 /**
								  * Opens the PAGE2 screen IDCARDADDMenu.
								  */
								 @JavascriptInterface
								 public void CheckVideo()
								  {
									OpenNewPage2("IDCARDADDMenu");
								  }
								  
								 @JavascriptInterface
								 public String LoadIdCard()
								 {
									return BaseService.LoadIDcard();
								 }
								 
								 /**
								  * Returns "0" when IDCardUtil.isIDCard accepts the number and
								  * "-1" otherwise.
								  */
								 @JavascriptInterface
								 public String CHeckIdCard(String Idcard)
								 {
									 IDCardUtil checkId=new IDCardUtil();
									 if (checkId.isIDCard(Idcard))
									 {
										 return "0";
									 }
									 else
									 {
										 return "-1";
									 } 
								 }
								 
								 
								    /**
								     * Screened reply to the job-state check; OnServerCheckDone()
								     * runs after 200 ms.
								     */
								    Handler RunServCHeckIdCard_callBack = new Handler() 
									{
										  public void handleMessage(Message msg) 
										  {   
											    if (isServerAnswer(msg)==false)
												{
												   OpenReLoading();
												}
											    else
												{
											    super.handleMessage(msg);
											    String retdata=String.valueOf(msg.obj);
											    BaseService.TEMPJSON=retdata;
											    web.loadUrl("javascript:setTimeout('OnServerCheckDone()',200);");
												}
								       }   
							  };
							  /**
							   * Calls the face verification service, whose requests use a
							   * capitalized Command key and a fixed token field. IdCard and
							   * fAUTOJOB are copied into BaseService through Fu_All2String before
							   * the request goes out.
							   */
							  @JavascriptInterface	
							public void RunServCHeckIdCard(String data)
							  {
							  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
							  	ptable.put("Command","CheckJobStat");
							  	ptable.put("token","YOUR_SERVICE_TOKEN");
							  	String ServletName = "C_FaceVerifyService.aspx";	                  	

							  	BaseService.IdCard=DBCL.Fu_All2String(ptable.get("IDcard"));
							  	BaseService.fAUTOJOB=DBCL.Fu_All2String(ptable.get("fAUTOJOB"));
							  	
							    new OpenServlet(ServletName,ptable,RunServCHeckIdCard_callBack);
							  }								 
							  
							  
							  	Handler RunDelJob_callBack = new Handler() 
									{
										  public void handleMessage(Message msg) 
										  {   
											    if (isServerAnswer(msg)==false)
												{
												   OpenReLoading();
												}
											    else
												{
											    super.handleMessage(msg);
											    String retdata=String.valueOf(msg.obj);
											    BaseService.TEMPJSON=retdata;
											    web.loadUrl("javascript:setTimeout('RunCheck()',200);");
												}
								       }   
							  };
							  /**
							   * Sends RunDelJob to the face service; the screened reply makes the
							   * page run RunCheck().
							   */
							  @JavascriptInterface	
							public void RunDelJob(String data)
							  {
							  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
							  	ptable.put("Command","RunDelJob");
							  	ptable.put("token","YOUR_SERVICE_TOKEN");
							  	String ServletName = "C_FaceVerifyService.aspx";	                  	
							    new OpenServlet(ServletName,ptable,RunDelJob_callBack);
							  }
							  
							  /**
							   * G_Level picks which of four handlers gets the reply, so each
							   * level's list reaches its own page function; "3" leads to
							   * LoadGroupL3Data(). Any level outside 2 to 5 sends no request, and
							   * G_Level must be present since equals is called on it.
							   */
							  @JavascriptInterface	
							  public void GetGroupList(String data)
							  {
							  	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
							  	ptable.put("Command","GetGroupList");
							  	ptable.put("token","YOUR_SERVICE_TOKEN");
							  	String ServletName = "C_FaceVerifyService.aspx";	                  	
							  	String lev=ptable.get("G_Level");
							  	if (lev.equals("2"))
							  	{
							  		new OpenServlet(ServletName,ptable,GetGroupList2_callBack);
							  	}
							  	else	if (lev.equals("3"))
							  	{
							  		new OpenServlet(ServletName,ptable,GetGroupList3_callBack);
							  	}
							  	else	if (lev.equals("4"))
							  	{
							  		new OpenServlet(ServletName,ptable,GetGroupList4_callBack);
							  	}
							  	else	if (lev.equals("5"))
							  	{
							  		new OpenServlet(ServletName,ptable,GetGroupList5_callBack);
							  	}
							  	
							  }
							  	/**
							  	 * Each of the four group handlers screens the reply, stores it and
							  	 * calls its own LoadGroupL<n>Data() after 500 ms.
							  	 */
							  	Handler GetGroupList2_callBack = new Handler() 
									{
										  public void handleMessage(Message msg) 
										  {   
											    if (isServerAnswer(msg)==false)
												{
												   OpenReLoading();
												}
											    else
												{
											    super.handleMessage(msg);
											    String retdata=String.valueOf(msg.obj);
											    BaseService.TEMPJSON=retdata;
											    web.loadUrl("javascript:setTimeout('LoadGroupL2Data()',500);");
												}
									       }   
								  };
								  
							  	Handler GetGroupList3_callBack = new Handler() 
									{
										  public void handleMessage(Message msg) 
										  {   
											    if (isServerAnswer(msg)==false)
												{
												   OpenReLoading();
												}
											    else
												{
											    super.handleMessage(msg);
											    String retdata=String.valueOf(msg.obj);
											    BaseService.TEMPJSON=retdata;
											    web.loadUrl("javascript:setTimeout('LoadGroupL3Data()',500);");
												}
									       }   
								  };
								  
							  	Handler GetGroupList4_callBack = new Handler() 
									{
										  public void handleMessage(Message msg) 
										  {   
											    if (isServerAnswer(msg)==false)
												{
												   OpenReLoading();
												}
											    else
												{
											    super.handleMessage(msg);
											    String retdata=String.valueOf(msg.obj);
											    BaseService.TEMPJSON=retdata;
											    web.loadUrl("javascript:setTimeout('LoadGroupL4Data()',500);");
												}
									       }   
								  };
								  
							  	Handler GetGroupList5_callBack = new Handler() 
									{
										  public void handleMessage(Message msg) 
										  {   
											    if (isServerAnswer(msg)==false)
												{
												   OpenReLoading();
												}
											    else
												{
											    super.handleMessage(msg);
											    String retdata=String.valueOf(msg.obj);
											    BaseService.TEMPJSON=retdata;
											    web.loadUrl("javascript:setTimeout('LoadGroupL5Data()',500);");
												}
									       }   
								  };
								 /**
								  * The page hands over three pieces in order. Only IDCARDADDS3
								  * opens IDCARDOCR, so IDCARDADDS1 and IDCARDADDS2 must run first
								  * for OtherData1 and OtherData2 to be set when it starts.
								  */
								 @JavascriptInterface
								 public void IDCARDADDS1(String datax)
								 {
									BaseService.OtherData1=datax;
								 }
								 @JavascriptInterface
								 public void IDCARDADDS2(String datax)
								 {
									BaseService.OtherData2=datax;
								 }
								 @JavascriptInterface
								 public void IDCARDADDS3(String datax)
								  {
									BaseService.OtherData3=datax;
									Intent  intent = new Intent();
									intent.setClass(me, IDCARDOCR.class); 	 				 
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 	    			  			 
									Bundle cc=new Bundle();
								    cc.putString("Data", "");
								    intent.putExtras(cc);
									me.startActivity(intent);
								  }		
								 
								 
								 /**
								  * Opens CameraActivity with the "Mode" extra set to "1".
								  */
								 @JavascriptInterface
								 public void OpenCheckWindws()
									{
									 Intent intent = new Intent();
									 intent.setClass(me, CameraActivity.class); 	 				 
									 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 	    			  			 
									 Bundle cc=new Bundle();
								     cc.putString("Mode", "1");
								     intent.putExtras(cc);
									 me.startActivity(intent);
									}
								 
								    Handler GetCheckTypeList_callBack = new Handler() 
									{
										  public void handleMessage(Message msg) 
										  {   
											    if (isServerAnswer(msg)==false)
												{
												   OpenReLoading();
												}
											    else
												{
											    super.handleMessage(msg);
											    String retdata=String.valueOf(msg.obj);
											    BaseService.TEMPJSON=retdata;
											    web.loadUrl("javascript:setTimeout('GetCheckTypeListData()',500);");
												}
								       }   
							  };
							  /**
							   * Requests the check-type list from the face service with no input
							   * from the page; the reply goes to GetCheckTypeListData() after 500
							   * ms.
							   */
							  @JavascriptInterface	
							public void GetCheckTypeList()
							  {
									Hashtable<String, String> ptable =new Hashtable<String, String>();
								  	ptable.put("Command","GetCheckTypeList");
								  	ptable.put("token","YOUR_SERVICE_TOKEN");
								  	String ServletName = "C_FaceVerifyService.aspx";	                  	
							        new OpenServlet(ServletName,ptable,GetCheckTypeList_callBack);
							  }		
							  /**
							   * Returns the app's versionName, or "" if the package lookup throws.
							   */
							  @JavascriptInterface
								public String GetVerCode()
								{
									String s="";
									try
									{
										PackageManager  pm = me.getPackageManager();
									    PackageInfo  pi= pm.getPackageInfo(me.getPackageName(), 0);
									    s=pi.versionName;
									}
									catch (Exception e)
									{

									}
								    return s;
								}
							  
							  
								/**
								 * Stores the chosen type's id and name, then opens the PAGE3
								 * screen IDCARDADD, whose page reads them back through
								 * GetAutuTypeID and GetAutuTypeName.
								 */
								@JavascriptInterface
								 public void OpenCheckWindwsNext(String data)
							 	 {
								 	Hashtable<String, String> ptable =BaseService.json2Hashtable(data);
								 	BaseService.AutuTypeid=ptable.get("id");
								 	BaseService.AutuTypeName=ptable.get("name");								
								 	OpenNewPage3("IDCARDADD");
								 }
								@JavascriptInterface
								public String GetAutuTypeID()
									{
									    return BaseService.AutuTypeid;
									}
								@JavascriptInterface
								public String GetAutuTypeName()
								 {
									return BaseService.AutuTypeName;
								 }

}
