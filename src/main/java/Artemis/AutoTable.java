/*
 * Shows a TableLoad in a ListView as one text line per row, with the cell values joined by " | ".
 * The columns come from a list of DataFieldClass entries, built from the table's fields when
 * AutoGenerateColumns is true, and each entry carries the field name that links a list column to
 * table data. setValueAt writes back into the TableLoad by that field name, and isCellEditable
 * combines the whole-table, per-row and per-column read-only flags.
 */
package Artemis;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class AutoTable extends ListView{

	public AutoTable(Context con) {
		super(con);
	}
	
	
	private TableLoad DataSouse;
	public boolean AutoGenerateColumns = true;
	private AutoLoad DataFieldList = new AutoLoad();
	private AutoLoad NoEditRowList = new AutoLoad();
	public boolean IsReadOnly = false;
	
	
	public void setValueAt(Object aValue,int row,int column){
			if(DataSouse!=null)
			{
			// The column index selects a DataFieldClass, whose field name addresses the TableLoad
			// cell.
			DataFieldClass tempdfc=(DataFieldClass)DataFieldList.Get_Value(column);
			DataSouse.Set_Value(row,tempdfc.Get_DataFiled(),aValue );
			}
	}
	
	/**
	 * IsReadOnly overrides everything, and a row listed in NoEditRowList is never editable. A
	 * column beyond the field list counts as editable; otherwise the column's own IsReadOnly flag
	 * decides.
	 */
	public boolean isCellEditable(int row, int column) {
			boolean z=false;
            if(IsReadOnly)
            	  z=false;
            else
            {
            	if( NoEditRowList.IndexOf(row)==-1)
            	{
            		if(column<DataFieldList.Count())
            		 {
            		   DataFieldClass tempdfc=(DataFieldClass)DataFieldList.Get_Value(column);
            		   z= !tempdfc.IsReadOnly;
            		 }
            		else
            			z=true;
            	}
            }
        return z;
    }
	

	
	
	/**
	 * Returns false and adds nothing when a column with the same field name already exists.
	 */
	public boolean AddDataField(int w,String f,String dh,int Alignment)
	{
		DataFieldClass dfc=new DataFieldClass(w,f,dh,Alignment);
		for(int i =0;i<DataFieldList.Count();i++)
		{
			DataFieldClass tempdfc=(DataFieldClass)DataFieldList.Get_Value(i);
			if(tempdfc.Get_DataFiled().equals(f))
			{
				return false;
			}
		}
		DataFieldList.Add(dfc);
		
		return true;
			
	}
	
	
	
	public void SetDisPlay()
	{
		
	}
	
	public boolean SetColumnWidth(int Colndex,int nWidth)
	{
		return true;
	}
	
	
	public boolean SetColumnName(int Colndex,int Name)
	{
		return true;
	}
	
	public boolean SetColumnReadOnly(int nColumn)
	{
		if(nColumn>=DataFieldList.Count())
			return false;
		DataFieldClass tempdfc=(DataFieldClass)DataFieldList.Get_Value(nColumn);
		tempdfc.IsReadOnly=true;
		return true;
	}
	
	public boolean SetColumnUnReadOnly(int nColumn)
	{
		if(nColumn>=DataFieldList.Count())
			return false;
		DataFieldClass tempdfc=(DataFieldClass)DataFieldList.Get_Value(nColumn);
		tempdfc.IsReadOnly=false;
		return true;
	}
	
	/**
	 * A row already in the list is not added again and returns false.
	 */
	public boolean SetRowReadOnly(int nRow)
	{
		if(NoEditRowList.IndexOf(nRow)==-1)
		{
			NoEditRowList.Add(nRow);
			return true;
		}
		else
			return false;
	}
	
	public boolean SetRowUnReadOnly(int nRow)
	{
		if(NoEditRowList.IndexOf(nRow)!=-1)
		{
			NoEditRowList.Remove(NoEditRowList.IndexOf(nRow));
			return true;
		}
		else
			return false;
	}
	
	public boolean AddRow()
	{
		return true;
	}
	
	public boolean InsertRow(int nRow)
	{
		return true;
	}
	
	public boolean RemoveRow(int nRow)
	{
		return true;
	}
	
	
	public TableLoad Get_DataSouse() {
		return DataSouse;
	}
	/**
	 * DataSouse is assigned before any other work, so it keeps the new table even when an
	 * exception later returns false. Regenerated columns replace the old list, each with width
	 * 100, the field name as header and alignment 0. A null table returns true and leaves the
	 * adapter unchanged.
	 */
	public boolean Set_DataSouse(TableLoad tbl) {
		
		try
		{
		
		DataSouse=tbl;
		if(DataSouse!=null)
		{
			if(AutoGenerateColumns==true)
			{
				AutoLoad clist=tbl.LoadField();
				DataFieldList.Clear();
				for( int i=0;i< clist.Count();i++)				
		          AddDataField(100,clist.Get_ValueToString(i),clist.Get_ValueToString(i),0 );	
				SetDisPlay();
			}
			
			ArrayList<String> rows=new ArrayList<String>();
			for(int i=0;i<tbl.Get_Count();i++)
			{
				String data[]=new String[DataFieldList.Count()];
				for(int j=0;j< DataFieldList.Count();j++)
				{
					DataFieldClass tempdfc=(DataFieldClass)DataFieldList.Get_Value(j);
					data[j]=DBCL.Fu_All2String(tbl.Get_Value(i,tempdfc.Get_DataFiled()));
				}
				rows.add(TextUtils.join(" | ", data));
			}
			setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, rows));
		}
			
		
		
		}
		catch(Exception e)
		{
			return false;
		}
		return true;
	}
	
	
	
	
	
}
