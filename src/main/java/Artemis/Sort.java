/*
 * Compares two row maps by the comma-separated column names in Command. The first column that
 * differs decides the order. A column is compared numerically when its type resolves to Number and
 * as text otherwise.
 */
package Artemis;

import java.util.Comparator;
import java.util.HashMap;

public class Sort implements Comparator<Object> {
	public  String Command;
	public  AutoLoad Columns;
	public  AutoLoad ColumnsType;
	@Override
	public int compare(Object first, Object second) {
		HashMap<String, Object> Row0 =(HashMap<String, Object>) first;
		HashMap<String, Object> Row1 =(HashMap<String, Object>) second;
		String[] OrderBycommands=DBCL.Fu_Stra(Command,",");
		int flag=0;
		for(int i=0;i<OrderBycommands.length;i++){
			if(flag==0){
				flag=0;
				//如果有資格才能往下排序
				try{
					// Columns and ColumnsType must list the same columns at the same index.
					int colint=Columns.IndexOf(OrderBycommands[i]);
					if(DBCL.Fu_CstypeByString(DBCL.Fu_All2String(ColumnsType.Get_Value(colint))).equals("Number")){//如果是數值 就需要特別運算
						// Values that are not numbers compare as 0.
						Double dou0=DBCL.Fu_CDouble(Row0.get(OrderBycommands[i]).toString(),0);
						Double dou1=DBCL.Fu_CDouble(Row1.get(OrderBycommands[i]).toString(),0);
						flag=dou0.compareTo(dou1);}
					else{
						  flag=Row0.get(OrderBycommands[i]).toString().compareTo(Row1.get(OrderBycommands[i]).toString());
					      }
			    }catch(NullPointerException ex){}
			 }
		}
		return flag;
	}

}
