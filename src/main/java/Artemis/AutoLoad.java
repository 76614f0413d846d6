/*
 * Wraps an ArrayList of objects as a line list that can be filled from a text file, from TableLoad
 * rows or columns, or from an SQL query, and written back out. Searches compare the
 * DBCL.Fu_All2String form of items, which also supplies each line's text when writing.
 * LoadMainTable works only after SetMainTable has stored a table. File input and output default to
 * the encoding held in Deflen.
 */
package Artemis;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class AutoLoad {
	 //自动数据列表
	 private ArrayList<Object> MainArrayList=new ArrayList<Object>();
	 //默认读取编码
	 public String Deflen="GBK";
	 private TableLoad MainTableload;
	 private boolean IsLinkTable;
	 
	 /**
	  * An index past the end returns null, but a negative index still reaches ArrayList.get and
	  * throws.
	  */
	 public Object Get_Value(int index)
	 {
		  if (index>(this.Count()-1))
		  {
			  return null;
		  }else
		  {
			  return this.get(index);
		  }
	 }
	 
	 public String Get_ValueToString(int index)
	 {
		 return DBCL.Fu_All2String(this.Get_Value(index));
	 }
	 
	 public void Remove(int index)
	 {
		 MainArrayList.remove(index);
	 }
	 
	 public void Set_Value(int index,String Value)
	 {
		 this.set(index, Value);
	 }
	 
	 private Object get(int index)
     {
		 return MainArrayList.get(index);
     }
		
     private void set(int index,String element)
     {
    	 MainArrayList.set(index, element);
     }
     
     public void Add(Object Value)
     {
    	 MainArrayList.add(Value);
     }
     
     //读取记量
     public int Count()
     {
    	 return MainArrayList.size();
     }
     
     public int IndexOf(Object o)
     {
    	 return MainArrayList.indexOf(o);
     }
     
     public void Clear()
     {
    	 MainArrayList.clear();
     }
     
     //序列的所以搜索
     public int IndexOfBySub(Object Value)
     {
    	 int i=0;
    	 try
    	 {
    		 for(i=0;i<=this.Count()-1;i++)
    		 {
    			 if(DBCL.Fu_All2String(this.get(i)).indexOf(DBCL.Fu_All2String(Value))!=-1)
    			 {
    				 //找到
    				 return i;	 
    			 }
    		 }
    		 return -1;
    	 }catch (Exception ex)
    	 {
    		 return -1;
    	 }
     }
     
   //序列的所以搜索
     public int LastIndexOfBySub(Object Value)
     {
    	 int i=0;
    	 try
    	 {
    		 for(i=this.Count()-1;i>=0;i--)
    		 {
    			 if(DBCL.Fu_All2String(this.get(i)).indexOf(DBCL.Fu_All2String(Value))!=-1)
    			 {
    				 //找到
    				 return i;	 
    			 }
    		 }
    		 return -1;
    	 }catch (Exception ex)
    	 {
    		 return -1;
    	 }
     }
     
     //条件搜索
     public int[] IndexOfBySubGroup(Object Value)
     {
    	 int i=0;
    	 int iip=0;
    	 int[] lines=new int[this.Count()];
    	 int[] subset=null;
    	 try
    	 {
    		 iip=0;
    		 for(i=0;i<=this.Count()-1;i++)
    		 {
    			 if(DBCL.Fu_All2String(this.get(i)).indexOf(DBCL.Fu_All2String(Value))!=-1)
    			 {
    				 //找到
    				 lines[iip]=i;
    				 iip=iip+1;
    			 }
    		 }
    		 subset=new int[iip];
    		 
    		 for(i=0;i<iip;i++)
    		 {
    			  subset[i]=lines[i];
    		 }
    	 }catch (Exception ex)
    	 {
    		 subset=null;
    	 }
    	return subset;
     }
     //两数据群组集进行组件
     
     public boolean InOtherGroup(AutoLoad OtherGroup,String PlusMs)
     {
    	 int MinCout;
    	 boolean ok=false;
    	 int i=0;
    	 try
    	 {
    		//决定最小的
    		 if (this.Count()<OtherGroup.Count())
    		 {
    			 MinCout=this.Count();
    		 }else
    		 {
    			 MinCout=OtherGroup.Count();
    		 }
    		 for (i=0;i<MinCout;i++)
    		 {
    			 this.set(i, DBCL.Fu_All2String(this.get(i))+PlusMs+DBCL.Fu_All2String(OtherGroup.get(i)));
    		 }
    		 ok=true;
    	 }catch(Exception ex)
    	 {
    		 
    	 }
		 return ok;
     }
     
     //档案逐行读取
     public void FileAutoitem(String FileName)
     {
    	 FileAutoitem(FileName,Deflen);
     }
     
     //档案逐行读取
     public void FileAutoitem(String FileName,String encodename)
     {
    	 File file=new File(FileName);
    	 String sLine="";
    	 BufferedReader objReader;
    	 try
    	 {
    		 if (file.canRead())
    		 {
    			 objReader=new BufferedReader(new InputStreamReader(new FileInputStream(file),encodename));
    			 sLine="";
    			 while(sLine!=null)
    			 {
    				 sLine=objReader.readLine();
    				 if(sLine!=null)
    				 {
    					 this.Add(sLine);
    				 }
    			 }
    			 objReader.close();
    		 }
    	 }catch (Exception ex)
    	 {
    	 }
     }
     
     public boolean FileOut(String FileName,String encodename)
     {
    	return FileOut(FileName,encodename,false);
     }
     
     public boolean FileOut(String FileName)
     {
    	return FileOut(FileName,Deflen,false);
     }
     
     //档案逐行输出
	public boolean FileOut(String FileName,String encodename,boolean IsAppEnd)
     {
    	 File file=new File(FileName);
    	 BufferedWriter writer;
    	 boolean ok=false;
    	 int tlist=0;
    	 int addx=0;
    	 AutoLoad newload;
    	 try
    	 {
    		newload=new AutoLoad();
    		//获取以前档案
    		if (IsAppEnd)
    		{
    			newload.FileAutoitem(FileName,encodename);
    		}
    	    //添加新的档案
    		for (addx=0;addx<this.Count();addx++)
    		{
    			newload.Add(this.get(addx));
    		}
    		writer=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),encodename));
    		for (tlist=0;tlist<=newload.Count()-1;tlist++)
    		{
    			writer.write(DBCL.Fu_All2String(newload.get(tlist)));
    			writer.newLine();
    		}
    		writer.close();
    		newload.Clear();
    		ok=true;
    	 }catch (Exception ex)
    	 {
    		 DBCL.LogErrAdd(ex.getMessage());
    		 ok=false;
    	 }
    	 return ok;
     }
     
     //追加输出到档案
     public boolean FileAppend(String FileName,String encodename)
     {
    	 return FileOut(FileName,encodename,true);
     }
     
     public boolean FileAppend(String FileName)
     {
    	 return FileOut(FileName,Deflen,true);
     }
     
     //向自动加载类添加数组元素
     public boolean GroupAutoitem(Object[] objects)
     {
    	 boolean ok=false;
    	 int    glist=0;
    	 try
    	 {
    		for (glist=0;glist<=objects.length-1;glist++)
    		{
    			Add(objects[glist]);
    		}
    		ok=true;
    	 }catch (Exception ex)
    	 {
    	 }
    	 return ok;
     }
     
     /**
      * When turn is true the items come out in reverse order; both branches return an array the
      * same length as the list.
      */
     public String[] GroupOutString(boolean turn)
     {
    	  String[] lines;
    	  int iip=0;
    	  int i=0;
    	  if(!turn)
    	  {
    		   //普通顺序输出
    		   lines=new String[this.Count()];
    		   iip=0;
    		   for(i=0;i<=(this.Count()-1);i++)
    		   {
    			   lines[iip]=DBCL.Fu_All2String(this.get(i));
    			   iip=iip+1;
    		   }
    	  }else
    	  {
    		  //反转输出
    		  lines=new String[this.Count()];
    		  iip=0;
    		  for(i=(this.Count()-1);i>=0;i--)
    		  {
    			   lines[iip]=DBCL.Fu_All2String(this.get(i));
    			  iip=iip+1;
    		  }
    	  }
    	 return lines;
     }
     
     //点对点的控制
     public boolean SetMainTable(TableLoad table)
     {
    	 boolean ok=true;
    	 try
    	 {
    		MainTableload=table;
    		IsLinkTable=true; 
    	 }catch (Exception ex)
    	 {
    		 ok=false;
    	 }
    	 return ok;
     }
     //控制字段
     public boolean LoadMainTable(String field)
     {
    	 int i=0;
    	 boolean ok=false;
    	 if (IsLinkTable)
    	 {
    		 if (MainTableload.Get_Count()!=0)
        	 {
    			 this.Clear();
    			 for (i=0;i<=MainTableload.Get_Count()-1;i++)
    			 {
    				 this.Add(MainTableload.Get_Value(i,field));
    			 }
    			 ok=true;
        	 }
    	 }
    	 return ok;
     }
     //表單資料
     public boolean LoadByTableLoad(TableLoad tables)
     {
    	return LoadByTableLoad(tables,",");
     }
     
     //把TableLoad的資料加到集合中
     public boolean LoadByTableLoad(TableLoad tables,String VAR)
     {
    	boolean ok=false;
    	int i=0;
    	int j=0;
    	String linetemp="";
    	try
    	{
    		if (tables.Get_Count()>0)
    		{
    			for(i=0;i<=tables.Get_Count()-1;i++)
    			{
    				for(j=0;j<=tables.Get_ColumnsCount()-1;j++)
    				{
    					linetemp=linetemp+this.CheckCsvString(tables.Get_Value(i, Integer.valueOf(j)));
    					if(j!=(tables.Get_ColumnsCount()-1))
    					{
    						linetemp=linetemp+VAR;
    					}
    				}
    				this.Add(linetemp);
    				linetemp="";
    			}
    			ok=true;
    		}
    	}catch (Exception ex)
    	{
    		DBCL.LogErrAdd(ex.getMessage());
    	}
    	return ok;
     }
     
    //修正符号
     private String CheckCsvString(Object str)
     { 
    	 String sl="";
    	 try
    	 {
    		 sl=DBCL.Fu_All2String(str);
    		 sl=sl.replace(",", ".");
    	 }catch (Exception ex)
    	 {
    	 }
    	 return sl;
     }
     
     
     //自动读取组件数据库组件值
     public boolean Autoitem(String sql,String field,DBCLACT dbc)
     {
    	 boolean ok=false;
    	 int i=0;
    	 TableLoad temptable=new TableLoad();
    	 if (temptable.Autoitem(sql, "table", dbc))
    	 {
    		 if (temptable.Get_Count()!=0)
    		 {
    			 for (i=0;i<=temptable.Get_Count()-1;i++)
    			 {
    				 this.Add(temptable.Get_Value(i,field));
    			 }
    			 ok=true;
    		 }
    	 }
    	 return ok;
     }
     
     
}
