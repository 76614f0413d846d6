/*
 * Sends one HTTP POST per instance and reports back without blocking the caller. The constructor
 * builds the URL and form fields, then starts a worker thread. That thread sends exactly one
 * Message carrying a string in obj to the caller's Handler. A 200 response delivers the body text.
 * Aborts, other status codes and exceptions all deliver the same fallback JSON, so callers only
 * ever parse text.
 */
package gxft.giscardservice12349;

import Artemis.DBCL;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class OpenServlet {
	private List<NameValuePair> params;
	private Handler handler;
	private String url;
	private String commandx;
	/**
	 * Reads url, params and handler, all of which the constructor assigns before calling start().
	 */
	private Thread worker = new Thread(new Runnable()
	{

	    public void run()
	    {
	        HttpPost httpRequest = new HttpPost(url);
	        DefaultHttpClient client = new DefaultHttpClient();
	        
	        // Sets a connection timeout of 9000 ms through the request's parameter map.
	        httpRequest.getParams().setParameter("http.connection.timeout", 9000);
	        try
	        {
	            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
	            HttpResponse httpResponse = client.execute(httpRequest);
	            if (httpRequest.isAborted())
	            {
	                Message msg = new Message();
	                msg.obj = "{ \"retmsg\":99,\"total\":0,\"rows\":[]}";
	                handler.sendMessage(msg);
	                return;
	            }

	            // Waits 500 ms on the worker thread after the response arrives and before its
	            // status is read.
	            Thread.sleep(500);
	            if (httpResponse.getStatusLine().getStatusCode() == 200)
	            {
	                byte[] data = EntityUtils.toByteArray(httpResponse.getEntity());
	                // Decodes the body with the platform default charset, while the form fields
	                // are sent as UTF-8.
	                String result = new String(data);
	                Message msg = new Message();
	                msg.obj = result;
	                handler.sendMessage(msg);
	            } else
	            {
	                Message msg = new Message();
	                msg.obj = "{ \"retmsg\":99,\"total\":0,\"rows\":[]}";
	                handler.sendMessage(msg);
	            }
	        }
	        catch (Exception e)
	        {
	            Message msg = new Message();
	            msg.obj = "{ \"retmsg\":99,\"total\":0,\"rows\":[]}";
	            handler.sendMessage(msg);
	        }
	        finally
	        {
	            // Runs on every path, including the early return, so the client's connections are
	            // shut down after the message is sent.
	            client.getConnectionManager().shutdown();//关闭连线
	        }
	    }

	});

	public OpenServlet(String ServletName, Hashtable<String, String> ptab, Handler shandler) {

        // The base is BaseService.Server by default. Only the two servlet names tested below
        // switch it to BaseService.ServerHttp.
        url=BaseService.Server+ "/" +ServletName;

        if(ServletName.equals("OAX_BaseFileUp.aspx"))
        {
            url=BaseService.ServerHttp+ "/" +ServletName;
        }

        if(ServletName.equals("C_FaceVerifyService.aspx"))
        {
            url=BaseService.ServerHttp+ "/" +ServletName;
        }

        params = new ArrayList<NameValuePair>();


        // TOKIN with BaseService.APPKEY is always the first field, followed by ptab's entries in
        // Hashtable iteration order, each value passed through DBCL.Fu_All2String.
        params.add(new BasicNameValuePair("TOKIN", BaseService.APPKEY));

        Iterator<String> i = ptab.keySet().iterator();
        while (i.hasNext())
        {
            String key = i.next();
            Object value = ptab.get(key);
            params.add(new BasicNameValuePair(key, DBCL.Fu_All2String(value)));

        }

        handler = shandler;
        worker.start();

    }

}
