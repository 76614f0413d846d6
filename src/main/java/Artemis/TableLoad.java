/*
 * Holds an in-memory table as a list of rows, each a map from column name to value, with column
 * names and column type strings kept in two AutoLoad lists at matching indexes. Rows come from XML
 * files or strings, delimited text lines or an Android Cursor. They are written back as one XML
 * element per row with one attribute per cell, or as a JSON-like string. Set_Value mostly stores
 * cells as strings, and Get_Value converts them back according to the column's type text.
 * Set_DataFind and OrderBy filter and sort into a new table built from a clone of the columns.
 * Most methods catch exceptions, log them through DBCL.LogErrAdd and return false, null or 0
 * instead of throwing.
 */
package Artemis;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.File;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public	class TableLoad
{
    /**
     * Row storage, one map per row keyed by column name. A cell is absent when it was never set or
     * was set to null. Set_Value does not check Columns, so a row can also hold keys that are not
     * listed columns.
     */
    private	ArrayList<HashMap<String,Object>> Maindocument;
    public int MaxDataL=0;
    public String TableName;
    /**
     * Names and type strings are index-aligned: AddColumns and RemoveColumn change both lists at
     * the same position, and Get_Value reads the type at a name's index to choose the conversion
     * for that cell.
     */
    private	AutoLoad Columns;
    private	AutoLoad ColumnsType;
    /**
     * Copy and clone hand this same AutoLoad object to the new table instead of building a new
     * one, so a change made through either table is seen by both.
     */
    public	AutoLoad PrimaryKey;
    
    /**
     * Starts with no rows and no columns. TableName stays empty until a row-adding method sets it
     * to "Table", and that name becomes the row element name in GetStrXml and the outer key in
     * Get_StrJson.
     */
    public TableLoad()
    {
        try{
            Maindocument = new ArrayList<HashMap<String,Object>>();
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
        TableName = "";
        Columns = new AutoLoad();
        ColumnsType = new AutoLoad();
        PrimaryKey = new AutoLoad();
    }
    
    /**
     * Duplicate names are rejected with false and both lists stay unchanged. Otherwise the name
     * and the type are appended together, so they share the next index.
     */
    public boolean AddColumns(String Name,String Type)
    {
        boolean reu=false;
        try
        {
            if(Columns.IndexOf(Name)==(-1))
            {
                Columns.Add(Name);
                ColumnsType.Add(Type);
                reu = true;
            }
        }catch (Exception ex)
        {
            DBCL.LogErrAdd(ex.getMessage());
        }
        return reu;
    }
    
    public boolean AddColumns(String Name)
    {
        boolean reu=false;
        try{
            if(Columns.IndexOf(Name)==(-1))
            {
                Columns.Add(Name);
                // The default type text has the same form as String.class.toString(), which
                // Get_Value's type tests expect, such as "class java.lang.Integer".
                ColumnsType.Add("class java.lang.String");
                reu=true;
            }
        }catch(Exception ex)
        {
            DBCL.LogErrAdd(ex.getMessage());
        }
        return reu;
    }
    
    /**
     * Only the type entry at the name's index changes. Stored cells are not converted, so the new
     * type takes effect the next time Get_Value reads a cell of that column.
     */
    public boolean SetColumnsType(String Name,String Type)
    {
        boolean reu=false;
        try{
            int index = Columns.IndexOf(Name);
            ColumnsType.Set_Value(index, Type);
            reu=true;
        }catch(Exception ex)
        {
            DBCL.LogErrAdd(ex.getMessage());
        }
        return reu;
    }
    
    /**
     * Accepts either a column position or a column name. Each row's cell for that name is dropped
     * before the name and type are removed at the same index, which keeps the two lists aligned.
     */
    public boolean RemoveColumn(Object Column)
    {
        int dal;
        String Name;
        // When DBCL.Fu_IsM accepts the argument, it is parsed as a position and mapped to its
        // name. Anything else is treated as a name and looked up, with -1 meaning not found.
        if(DBCL.Fu_IsM(Column)){dal=Integer.parseInt(DBCL.Fu_All2String(Column));Name=Columns.Get_ValueToString(dal);}
        else {Name=DBCL.Fu_All2String(Column);dal=Columns.IndexOf(Column);}
        boolean reu=false;
        if(dal==(-1))
        {
            reu=false;
        }
        else
        {
            // A failure on one row is ignored so that the remaining rows still lose the cell.
            for(int i=0;i<=Get_Count()-1;i++)
            {
                try{
                    HashMap<String, Object> Row = Maindocument.get(i);
                    Row.remove(Name);
                }catch(Exception ex)
                {
                    
                }
            }
            Columns.Remove(dal);ColumnsType.Remove(dal);reu=true;
        }
        return reu;
    }
    
    /**
     * ArrayList.remove shifts later rows down by one. An index outside 0..size-1 throws, which is
     * logged and turned into false.
     */
    public boolean DeleteRow(int nRow)
    {
        boolean reu=false;
        try
        {
            Maindocument.remove(nRow);
            reu=true;
        }catch (Exception ex)
        {
            DBCL.LogErrAdd(ex.getMessage());
        }
        return reu;
    }
    
    /**
     * Inserts an empty row at nRow and shifts later rows up. nRow may equal the row count to
     * append. Any other out-of-range index throws inside ArrayList.add, which is logged and
     * returns false.
     */
    public boolean InsertRow(int nRow)
    {
        boolean reu=false;
        try
        {
            if(TableName.equals("")){TableName="Table";}
            HashMap<String, Object> Rowel = new HashMap<String, Object>();
            Maindocument.add(nRow,Rowel);
            reu=true;
        }catch(Exception ex)
        {
            DBCL.LogErrAdd(ex.getMessage());
        }
        return reu;
    }
    
    
    /**
     * Like InsertRow, but pre-fills the new row: "" for columns whose type DBCL.Fu_CstypeByString
     * classes as "String", and the Integer 0 for "Number" columns. Cells of any other category,
     * such as dates, are left absent.
     */
    public boolean InsertRowAndSetDefData(int nRow)
    {
        boolean reu=false;
        try
        {
            if((TableName).equals("")){TableName="Table";}
            HashMap<String, Object> Rowel = new HashMap<String, Object>();
            for(int i=0;i<(Columns.Count());i++)
            {
                // The 0 written for Number columns is an Integer object, not a string. Every cell
                // written later through Set_Value is stored as text instead.
                if((DBCL.Fu_CstypeByString(DBCL.Fu_All2String(ColumnsType.Get_Value(i)))).equals("String")){Rowel.put(DBCL.Fu_All2String(Columns.Get_Value(i)),"");};
                if((DBCL.Fu_CstypeByString(DBCL.Fu_All2String(ColumnsType.Get_Value(i)))).equals("Number")){Rowel.put(DBCL.Fu_All2String(Columns.Get_Value(i)),0);}
            }
            Maindocument.add(nRow,Rowel);
            reu=true;
        }catch(Exception ex)
        {
            DBCL.LogErrAdd(ex.getMessage());
        }
        return reu;
    }
    
    /**
     * Used in the loops below. -1 is returned only when reading the list size throws.
     */
    private int Count()
    {
        int reu=(-1);
        try{
            reu=Maindocument.size();
        }catch(Exception ex)
        {
            DBCL.LogErrAdd(ex.getMessage());
        }
        return reu;
    }
    
    /**
     * Builds a separate table with copied column lists and copies each cell by column name. Every
     * value goes through Get_Value's type conversion and back through Set_Value, so cells end up
     * as strings. With no columns, no rows are copied at all. A failure while copying returns null
     * instead of a partial table.
     */
    public TableLoad Copy() throws ParserConfigurationException
    {
        TableLoad tablex =new TableLoad();
        tablex.Columns = LoadField();
        tablex.ColumnsType = LoadFieldType();
        // The new table gets this same key object, not a copy.
        tablex.PrimaryKey=PrimaryKey;
        tablex.TableName=TableName;
        if(Columns.Count()>=1)
        {
            try
            {
                for(int i=0;i<=(Get_Count()-1);i++)
                {
                    tablex.Add();
                    for(int j=0;j<=(Columns.Count()-1);j++)
                    {
                        // Row i of the copy is the row just appended by tablex.Add(), because the
                        // copy starts empty and gains exactly one row per pass.
                        tablex.Set_Value(i, DBCL.Fu_All2String(Columns.Get_Value(j)), Get_Value(i, DBCL.Fu_All2String(Columns.Get_Value(j))));
                    }
                }
            }
            catch(Exception ex){DBCL.LogErrAdd(ex.getMessage());tablex=null;}
        }
        return tablex;
    }
    
    /**
     * Copies only the structure: column names, types and the shared PrimaryKey. It copies neither
     * rows nor TableName, so the first Add on the result renames it "Table". Set_DataFind uses it
     * as an empty target for the selected rows.
     */
    public TableLoad clone()
    {
        TableLoad reu=null;
        try{
            reu=new TableLoad();
            reu.Columns = LoadField();
            reu.ColumnsType = LoadFieldType();
            reu.PrimaryKey = PrimaryKey;
        }catch (Exception ex)
        {
            DBCL.LogErrAdd(ex.getMessage());
        }
        return reu;
        
    }
    
    /**
     * Appends an empty row. Callers then fill it with Set_Value at index Get_Count()-1, as ReadXml
     * and the Autoitem loaders do.
     */
    public boolean Add()
    {
        boolean reu=false;
        try
        {
            if((TableName).equals("")){TableName="Table";}
            HashMap<String, Object> Rowel = new HashMap<String,Object>();
            Maindocument.add(Rowel);
            reu=true;
        }catch(Exception ex)
        {
            DBCL.LogErrAdd(ex.getMessage());
        }
        return reu;
    }
    
    /**
     * Appending version of InsertRowAndSetDefData with the same default rules: "" for String
     * columns, the Integer 0 for Number columns, other cells absent.
     */
    public boolean AddAndSetDefData()
    {
        boolean reu=false;
        try
        {
            if((TableName).equals("")){TableName="Table";}
            HashMap<String,Object> Rowel = new HashMap<String,Object>();
            for(int i=0;i<(Columns.Count());i++)
            {
                if((DBCL.Fu_CstypeByString(DBCL.Fu_All2String(ColumnsType.Get_Value(i)))).equals("String")){Rowel.put(DBCL.Fu_All2String(Columns.Get_Value(i)),"");};
                if((DBCL.Fu_CstypeByString(DBCL.Fu_All2String(ColumnsType.Get_Value(i)))).equals("Number")){Rowel.put(DBCL.Fu_All2String(Columns.Get_Value(i)),0);}
            }
            Maindocument.add(Rowel);
            reu=true;
        }catch(Exception ex)
        {
            DBCL.LogErrAdd(ex.getMessage());
        }
        return reu;
    }
    
    /**
     * Builds "<TableLoad>" holding one self-closing element per row, named TableName, with one
     * attribute per column in column order. Values are escaped by TextUtils.htmlEncode. For
     * example, TableName "Table", columns A and B, and a row {A="1 & 2"} give <TableLoad><Table
     * A="1 &amp; 2"/></TableLoad>. Set_XmlStr reads this layout back.
     */
    public	String GetStrXml()
    {
        String StrXmlx="<TableLoad>";
        for(int i=0;i<Count();i++)
        {
            StrXmlx += "<" + TableName;
            HashMap<String, Object> Row = Maindocument.get(i);
            for(int j=0;j<Get_ColumnsCount();j++)
            {
                // The raw stored value is written here, not Get_Value's converted form, so a
                // Number cell keeps its original text. A cell with no stored value adds no
                // attribute.
                Object Dataget=Row.get(Columns.Get_ValueToString(j));
                if((Dataget!=null) && (Get_Value(i, j)!="null"))
                {
                    StrXmlx += " "+Columns.Get_ValueToString(j)+"=\""+TextUtils.htmlEncode(Dataget.toString())+"\"";
                }
            }
            // A row with no cells still produces an element without attributes, so the row count
            // survives a round trip.
            StrXmlx+="/>";
        }
        StrXmlx+="</TableLoad>";
        return StrXmlx;
    }
    
    /**
     * The whole XML text becomes the single entry of a temporary AutoLoad, and its FileOut writes
     * it as UTF-8. The result is whatever FileOut reports.
     */
    public boolean WriteXml(String filename)
    {
        boolean reu=false;
        try
        {
            AutoLoad writer = new AutoLoad();
            writer.Add(GetStrXml());
            reu = writer.FileOut(filename, "UTF-8");
        }catch(Exception ex)
        {
            DBCL.LogErrAdd(ex.getMessage());
        }
        return reu;
    }
    
    // 关闭外部实体的解析,不支援的设定则略过
    private static void SetFeatureSafe(DocumentBuilderFactory dbfactory, String name, boolean value)
    {
        try
        {
            // Each feature is set on its own, so a rejected name does not stop the later calls in
            // DisableExternalEntities.
            dbfactory.setFeature(name, value);
        }catch(ParserConfigurationException ex)
        {
            
        }
    }
    
    /**
     * Turns off external general entities, external parameter entities and loading of external
     * DTDs. Features on a DocumentBuilderFactory affect only builders created afterwards, so
     * ReadXml and Set_XmlStr call this before newDocumentBuilder.
     */
    private static void DisableExternalEntities(DocumentBuilderFactory dbfactory)
    {
        SetFeatureSafe(dbfactory, "http://xml.org/sax/features/external-general-entities", false);
        SetFeatureSafe(dbfactory, "http://xml.org/sax/features/external-parameter-entities", false);
        SetFeatureSafe(dbfactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }
    
    /**
     * Parses the file and treats the document's first child as the root and each child of the root
     * as a row. Each attribute name becomes a String column the first time it is seen, and its
     * value becomes the row's cell. Column lists are cleared first, but existing rows are kept and
     * new rows are appended after them. TableName is not read from the file.
     */
    public boolean ReadXml(String filename)
    {
        boolean reu=false;
        try
        {
            DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
            DisableExternalEntities(dbfactory);
            DocumentBuilder db = dbfactory.newDocumentBuilder();
            Document doc = db.parse(new File(filename));
            // The root must be the document's first child. A leading comment or processing
            // instruction would make this cast fail, ending the read with false.
            Element Root=(Element)doc.getFirstChild();
            Columns.Clear();
            ColumnsType.Clear();
            int countx = Root.getChildNodes().getLength();
            for(int i=0;i<countx;i++)
            {
                // Every child of the root must be an element. A text node, such as indentation
                // between rows, fails this cast, and the exception is logged and false returned,
                // with rows read up to that point kept.
                Element Row = (Element) Root.getChildNodes().item(i);
                Add();
                for(int j=0;j<Row.getAttributes().getLength();j++)
                {
                    // AddColumns ignores names already present, so attributes repeated across rows
                    // map to one column. New columns are added in the order the parser lists the
                    // attributes.
                    AddColumns(Row.getAttributes().item(j).getNodeName());
                    Set_Value(Count()-1, Row.getAttributes().item(j).getNodeName(),Row.getAttributes().item(j).getNodeValue());//設定資料內容
                }
            }
            reu=true;
        }catch(Exception ex)
        {
            DBCL.LogErrAdd(ex.getMessage());
        }
        return reu;
    }
    
    /**
     * Reads one cell by row index and by column position or name, and converts it according to
     * that column's type text. For example, a column typed "INT" holding "12" returns the Integer
     * 12, while "1.5" makes parseInt throw and null is returned. An absent cell also returns null,
     * because calling toString on the missing value throws and is caught. Other categories go
     * through DBCL: Number gives a double, Date gives Fu_Obj2Date's result, Byte[] gives decoded
     * base64, and anything else gives the stored text.
     */
    public Object Get_Value(int Rowndex,Object item)
    {
        Object reu=null;
        try
        {
            Object R= null;
            HashMap<String, Object> Row = Maindocument.get(Rowndex);
            int colint;
            // A position is mapped to its name to reach the cell. A name is mapped to its
            // position, because the type list is indexed by position.
            if(DBCL.Fu_IsM(item))
            {
                int dal=Integer.parseInt(DBCL.Fu_All2String(item));
                colint=dal;
                R = Row.get(DBCL.Fu_All2String(Columns.Get_Value(dal))).toString();
            }
            else
            {
                R = (Row.get(DBCL.Fu_All2String(item))).toString();
                colint=Columns.IndexOf(item);
            }
            // The four integer type strings are checked before the Fu_CstypeByString categories,
            // so those columns give an Integer instead of the double from Fu_CDouble.
            if(R==null)
            {reu=null;}
            else if(ColumnsType.Get_ValueToString(colint).equals("class java.lang.Integer")|ColumnsType.Get_ValueToString(colint).equals("INT")|ColumnsType.Get_ValueToString(colint).equals("SMALLINT")|ColumnsType.Get_ValueToString(colint).equals("class java.lang.Byte"))
            {reu=Integer.parseInt(R.toString());}
                    
                    else if(DBCL.Fu_CstypeByString(DBCL.Fu_All2String(ColumnsType.Get_Value(colint))).equals("Number"))
                    {reu=DBCL.Fu_CDouble(R, 0);}
                    else if(DBCL.Fu_CstypeByString(DBCL.Fu_All2String(ColumnsType.Get_Value(colint))).equals("Date"))
                    {reu=DBCL.Fu_Obj2Date(R);}
                    else if(DBCL.Fu_CstypeByString(DBCL.Fu_All2String(ColumnsType.Get_Value(colint))).equals("Byte[]"))
                    {
                        // Decoding reverses the base64 encoding that Set_Value applies when it is
                        // given a byte array.
                        reu=DBCL.Fu_getFromBASE64(R.toString());
                    }
                    else{reu=R;}
                    }catch(Exception ex)
                    {
                        DBCL.LogErrAdd(ex.getMessage());
                    }
                    return reu;
                }
                
                /**
                 * Always reads row 0. On an empty table, get(0) throws inside Get_Value and null
                 * is returned.
                 */
                public Object Get_Value(String itemname)
                {return Get_Value(0,itemname);}
                
                public int Get_Count()
                {
                    return Count();
                }
                
                public int Get_ColumnsCount()
                {
                    return Columns.Count();
                }
                
                /**
                 * Adds up one column over all rows. Each cell is converted by Get_Value, turned
                 * back into text, then passed to Fu_CDouble. For example, cells "2" and "3.5" give
                 * 5.5 when Fu_CDouble parses them as numbers. Any exception discards the partial
                 * sum and returns 0.
                 */
                public double Find_Sum(Object item)
                {
                    double gsum=0;
                    try
                    {
                        for(int i=0;i<=(Get_Count()-1);i++)
                        {
                            // Converting to text and back lets Integer, double and plain-string
                            // cells feed the same sum.
                            gsum+=DBCL.Fu_CDouble(DBCL.Fu_All2String(Get_Value(i, item)), 0);
                        }
                    }catch(Exception ex)
                    {
                        DBCL.LogErrAdd(ex.getMessage());
                        gsum=0;
                    }
                    return gsum;
                }
                
                public double Find_Max(Object item)
                {
                    // The first row starts the running maximum, and an empty table gives 0.
                    double gmax = 0;
                    try
                    {
                        for(int i=0;i<=(Get_Count()-1);i++)
                        {
                            // The i==0 test seeds gmax from the first row even when that value is
                            // negative. For example, values -4 and -2 give -2, not the initial 0.
                            if(i==0||(gmax)<(DBCL.Fu_CDouble(DBCL.Fu_All2String(Get_Value(i, item)), 0)))
                            {
                                gmax=DBCL.Fu_CDouble(DBCL.Fu_All2String(Get_Value(i, item)), 0);
                            }
                        }
                    }
                    catch(Exception ex){DBCL.LogErrAdd(ex.getMessage());gmax=0;}
                    return gmax;
                }
                
                
                /**
                 * Writes one cell by row index and by column position or name. The name does not
                 * have to be a listed column. A Date value is stored as "yyyy/MM/dd HH:mm:ss" text
                 * and a byte array as base64; every other value goes through Fu_All2String. A null
                 * value removes the cell and returns true. A row index out of range returns false.
                 */
                public boolean Set_Value(int Rowndex,Object item, Object Value)
                {
                    HashMap<String, Object> Row;
                    try
                    {
                        Row = Maindocument.get(Rowndex);
                        // A position is turned into its column name so that the map is always
                        // keyed by name.
                        if(DBCL.Fu_IsM(item))
                        {
                            int dal=Integer.parseInt(DBCL.Fu_All2String(item));
                            item=Columns.Get_ValueToString(dal);
                        }
                        if(Value!=null)
                        {
                            // Dates are stored as text in a fixed pattern. Get_Value later hands
                            // that text to Fu_Obj2Date for Date-typed columns.
                            if(DBCL.Fu_Cstype(Value).equals("Date"))
                            {
                                Date da = DBCL.Fu_Obj2Date(Value);
                                SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");
                                Value=formatter.format(da);
                            }
                            // Byte arrays are stored as base64 text so that every cell stays a
                            // string. Get_Value decodes them for Byte[] columns.
                            if(DBCL.Fu_Cstype(Value).equals("Byte[]"))
                            {
                                byte []da = (byte[])(byte[]) Value;
                                Value=DBCL.Fu_getBASE64(da);
                            }
                            Row.remove(DBCL.Fu_All2String(item));
                            Row.put(DBCL.Fu_All2String(item),DBCL.Fu_All2String(Value));
                            
                            return true;
                        }
                    }catch(Exception ex){DBCL.LogErrAdd(ex.getMessage());return false;}
                    // Reached only when Value is null and the row lookup succeeded. Removing the
                    // key makes the cell read as absent, so GetStrXml and Get_StrJson skip it.
                    try
                    {
                        Row.remove(DBCL.Fu_All2String(item));
                    }catch(Exception Ex)
                    {
                        
                    }
                    return true;
                }
                
                public boolean Set_Value(Object item, Object Value)
                {
                    return Set_Value(0,item,Value);
                }
                
                /**
                 * Returns a new AutoLoad holding the same names. Adding or removing entries in it
                 * does not change this table's column list, which is why Copy, clone and
                 * M_SetTabLoad use it.
                 */
                public	AutoLoad LoadField()
                {
                    AutoLoad datlist=new AutoLoad();
                    try{
                        for(int i=0;i<(Columns.Count());i++)
                        {
                            datlist.Add(Columns.Get_Value(i));
                        }
                    }catch(Exception ex){DBCL.LogErrAdd(ex.getMessage());}
                    return datlist;
                }
                
                public	AutoLoad LoadFieldType()
                {
                    AutoLoad datlist=new AutoLoad();
                    try
                    {
                        for(int i=0;i<(ColumnsType.Count());i++)
                        {
                            datlist.Add(ColumnsType.Get_Value(i));
                        }
                    }catch(Exception ex){DBCL.LogErrAdd(ex.getMessage());}
                    return datlist;
                }
                
                
                /**
                 * Appends one row here for each row of the source table. Only this table's columns
                 * are read from the source. A column the source lacks reads as null there, and
                 * Set_Value turns that into an absent cell. Nothing is copied when this table has
                 * no columns, and false is returned.
                 */
                public boolean M_SetOtherTabLoad(TableLoad table)
                {
                    boolean reu = false;
                    if(Columns.Count()>=1)
                    {
                        try
                        {
                            for(int i=0;i<=(table.Count()-1);i++)
                            {
                                Add();
                                for(int j=0;j<=(Columns.Count()-1);j++)
                                {Set_Value(i, DBCL.Fu_All2String(Columns.Get_Value(j)), table.Get_Value(i, DBCL.Fu_All2String(Columns.Get_Value(j))));}
                            }
                            reu = true;
                        }
                        catch(Exception ex){DBCL.LogErrAdd(ex.getMessage());}
                    }
                    return reu;
                }
                
                /**
                 * Replaces this table's column names and types with copies of the source's, then
                 * copies each source row cell by cell by name. Existing rows are not cleared
                 * first. Returns false when the source has no columns.
                 */
                public	boolean M_SetTabLoad(TableLoad table)
                {
                    boolean reu=false;
                    // The lists are copied, not shared, so later column changes in either table do
                    // not affect the other.
                    Columns = table.LoadField();
                    ColumnsType = table.LoadFieldType();
                    if(Columns.Count()>=1)
                    {
                        try
                        {
                            for(int i=0;i<=(table.Count()-1);i++)
                            {
                                Add();
                                for(int j=0;j<=(Columns.Count()-1);j++)
                                {
                                    Set_Value(i, DBCL.Fu_All2String(Columns.Get_Value(j)), table.Get_Value(i, DBCL.Fu_All2String(Columns.Get_Value(j))));
                                }
                            }
                            reu=true;
                        }catch(Exception ex)
                        {
                            DBCL.LogErrAdd(ex.getMessage());
                        }
                    }
                    return reu;
                }
                
                /**
                 * Adds a String column named fieldname + "_View" and fills it with each row's date
                 * formatted by the given SimpleDateFormat pattern. For example, field "Born" with
                 * pattern "yyyy-MM-dd" fills "Born_View". Calling it again reuses the existing
                 * _View column because AddColumns rejects duplicates. An invalid pattern throws
                 * IllegalArgumentException to the caller, since nothing here catches it.
                 */
                public	void AddDateSetFormat(String fieldname,String format)
                {
                    if(Columns.IndexOf(fieldname)!=(-1))
                    {
                        String newfname = fieldname + "_View";
                        AddColumns(newfname);
                        for(int i=0;i<=Count()-1;i++)
                        {
                            // Cells whose text is empty get "" in the view column instead of being
                            // passed to date parsing.
                            if(!DBCL.Fu_All2String(Get_Value(i,fieldname)).equals(""))
                            {
                                Date da = DBCL.Fu_Obj2Date(Get_Value(i,fieldname));
                                SimpleDateFormat formatter = new SimpleDateFormat (format);
                                Set_Value(i, newfname, formatter.format(da));
                            }
                            else
                            { Set_Value(i, newfname, ""); }
                        }
                    }
                }
                
                /**
                 * Same pattern as AddDateSetFormat, for numbers. Each value is read through
                 * Fu_CDouble and formatted with a DecimalFormat pattern. For example, pattern
                 * "#,##0.00" turns 1234.5 into "1,234.50" under an English locale; the symbols
                 * follow the default locale. An invalid pattern throws IllegalArgumentException
                 * from applyPattern to the caller.
                 */
                public void AddNumberSetFormat(String fieldname,String format)
                {
                    if(Columns.IndexOf(fieldname)!=(-1))
                    {
                        String newfname = fieldname + "_View";
                        AddColumns(newfname);
                        for(int i=0;i<=Count()-1;i++)
                        {
                            if(!DBCL.Fu_All2String(Get_Value(i,fieldname)).equals(""))
                            {
                                double da=DBCL.Fu_CDouble(DBCL.Fu_All2String(Get_Value(i,fieldname)), 0);
                                // A new DecimalFormat is built for each row. It depends only on
                                // the pattern, so every row is formatted the same way.
                                DecimalFormat df = new DecimalFormat();
                                df.applyPattern(format);
                                Set_Value(i, newfname,df.format(da));
                            }
                            else
                            { Set_Value(i, newfname, ""); }
                        }
                    }
                }
                
                /**
                 * Maps codes to labels in a new dFieldname + "_View" column. Value lists pairs as
                 * "code:label" separated by commas. For example, "1:Open,2:Closed" writes "Closed"
                 * for a row whose cell is "2". A code with no pair gives a null label, which
                 * Set_Value turns into an absent view cell.
                 */
                public void AddTableViewFun(String dFieldname,String Value)
                {
                    if(Columns.IndexOf(dFieldname)!=(-1))
                    {
                        Hashtable<String, String> ht = new Hashtable<String, String>();
                        String xname=",";
                        String yname=":";
                        String newdf = dFieldname + "_View";
                        AddColumns(newdf);
                        try
                        {
                            // A pair without ":" makes index [1] throw. The method then logs and
                            // returns, leaving the _View column added but empty.
                            int maxl = Value.split(xname).length;
                            for(int i=0;i<=maxl-1;i++)
                            {
                                String nv = Value.split(xname)[i];
                                ht.put(nv.split(yname)[0], nv.split(yname)[1]);
                            }
                        }catch(Exception ex)
                        {
                            DBCL.LogErrAdd(ex.getMessage());
                            return;
                        }
                        for(int i=0;i<=Count()-1;i++)
                        {
                            if(ht.contains(DBCL.Fu_All2String(Get_Value(i,dFieldname))))
                            {
                                
                            }
                            // Labels are looked up by the cell's text exactly, so "2" and "02" are
                            // different codes.
                            Set_Value(i, newdf, ht.get(DBCL.Fu_All2String(Get_Value(i,dFieldname))));
                        }
                    }
                }
                
                /**
                 * Resets the table to the given column names, all typed as String, and to one
                 * empty row. Duplicate names collapse into one column. Returns true without
                 * checking whether the adds succeeded.
                 */
                public boolean Autoitem(AutoLoad tablef,String tablename)
                {
                    try
                    {
                        Maindocument = new ArrayList<HashMap<String,Object>>();
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    TableName = tablename;
                    Columns=new AutoLoad();
                    ColumnsType=new AutoLoad();
                    for(int inv=0;inv<=(tablef.Count()-1);inv++)
                    {
                        AddColumns(DBCL.Fu_All2String(tablef.Get_Value(inv)));
                    }
                    // The empty row gives the delimited-text loader a target at Get_Count()-1 for
                    // its first line.
                    Add();
                    return true;
                }
                
                
                /**
                 * Reads the file's lines into an AutoLoad with FileAutoitem, then parses them all.
                 * For a one-line file the end index is 0, which the parser also treats as "to the
                 * end".
                 */
                public boolean Autoitem(String filename,AutoLoad tableformat ,String tablename,String Vch)
                {
                    AutoLoad Csvdata =new AutoLoad();
                    Csvdata.FileAutoitem(filename);
                    return Autoitem(Csvdata,tableformat,tablename, 0, Csvdata.Count()-1,Vch);
                }
                
                /**
                 * Same as the previous overload, but reads the file with the encoding name
                 * endcodex and parses only lines startindex..endindex, inclusive.
                 */
                public boolean Autoitem(String filename,String endcodex,AutoLoad tableformat ,String tablename,int startindex,int endindex,String Vch)
                {
                    AutoLoad Csvdata =new AutoLoad();
                    Csvdata.FileAutoitem(filename,endcodex);
                    return Autoitem(Csvdata,tableformat,tablename, startindex, endindex,Vch);
                }
                
                /**
                 * Splits each line of Csvdata in startindex..endindex by Vch and fills one row per
                 * line by column position. The table is reset first to the tableformat columns and
                 * one empty row. If startindex is past the last line, false is returned and that
                 * empty row stays.
                 */
                public boolean Autoitem(AutoLoad Csvdata,AutoLoad tableformat ,String tablename,int startindex,int endindex,String Vch)
                {
                    boolean reu=false;
                    try
                    {
                        
                        // vi is counted before Autoitem collapses duplicate names, so it is the
                        // number of entries in tableformat.
                        int vi = tableformat.Count();
                        Autoitem(tableformat, tablename);
                        if(startindex<=Csvdata.Count()-1)
                        {
                            if(endindex==0)endindex = Csvdata.Count()-1;;
                            for(int inst=startindex;inst<=endindex;inst++)
                            {
                                int NextMax = Get_Count()-1;
                                // When the split gives no parts, the whole line goes into the
                                // first column.
                                if(DBCL.Fu_Stra(DBCL.Fu_All2String(Csvdata.Get_Value(inst)), Vch).length==0)
                                {
                                    Set_Value(NextMax, (0), DBCL.Fu_All2String(Csvdata.Get_Value(inst)));
                                }
                                else
                                {
                                    int lon=0;
                                    
                                    // lon is the last column index to fill: the smaller of the
                                    // part count and vi, minus one. For example, with vi=3 and
                                    // Vch=",", "a,b" fills columns 0 and 1 and leaves column 2
                                    // absent, while "a,b,c,d" fills columns 0 to 2 and drops "d".
                                    if(DBCL.Fu_Stra(DBCL.Fu_All2String(Csvdata.Get_Value(inst)), Vch).length==vi)
                                    {
                                        lon = vi-1;
                                    }
                                    else if(DBCL.Fu_Stra(DBCL.Fu_All2String(Csvdata.Get_Value(inst)), Vch).length<vi)
                                    {
                                        lon=DBCL.Fu_Stra(DBCL.Fu_All2String(Csvdata.Get_Value(inst)), Vch).length-1;
                                    }
                                    else
                                    { lon=vi-1;}
                                    
                                    for(int xnst=0;xnst<=(lon);xnst++)
                                    {
                                        Set_Value(NextMax, (xnst), (DBCL.Fu_Stra(DBCL.Fu_All2String(Csvdata.Get_Value(inst)), Vch)[xnst]));
                                    }
                                }
                                // A new row is opened after each line except the last line of
                                // the range.
                                if(inst!=endindex){Add();}
                            }
                            reu=true;
                        }
                    }catch(Exception ex){DBCL.LogErrAdd(ex.getMessage());}
                    return reu;
                }
                
                /**
                 * Compares this table with another and returns a code for the first difference
                 * found, in this order: table name, column count, column names by position
                 * ("703"), column types by position ("707"), row count, then every cell. "OK"
                 * means all checks matched. For example, equal structure but 3 rows here and 2
                 * there gives "704".
                 */
                public String DataCompare(TableLoad OtherTableload)
                {
                    String reu="";
                    try
                    {
                        // Names are compared exactly, including case.
                        if(!(TableName.equals(OtherTableload.TableName)))
                        {
                            return "701";//(701-资料表名称不同)
                        }
                        else if(Get_ColumnsCount()==(OtherTableload.Get_ColumnsCount()))
                        {
                            {
                                int ins=0;
                                AutoLoad oal = OtherTableload.LoadField();
                                for(ins=0;ins<=(Get_ColumnsCount()-1);ins++)
                                {if(!(Columns.Get_ValueToString(ins).equals(oal.Get_ValueToString(ins)))){return "703";}}
                            }
                            {
                                int ins=0;
                                AutoLoad oal = OtherTableload.LoadFieldType();
                                for(ins=0;ins<=(Get_ColumnsCount()-1);ins++)
                                {if(!(ColumnsType.Get_ValueToString(ins).equals(oal.Get_ValueToString(ins)))){return "707";}}
                            }
                            // Row counts are compared only after columns and types match, so a
                            // table with different columns never reports a row-count code.
                            if(Get_Count()>OtherTableload.Get_Count())
                            {
                                return "704";//704-资料笔数多出来的资料
                            }
                            else if(Get_Count()<OtherTableload.Get_Count())
                            {
                                return "705";//705-少了几笔资料
                            }
                            else
                            {
                                // Cells are compared as text after Get_Value's type conversion on
                                // each side, so both tables read a cell through their own column
                                // types.
                                for(int ind=0;ind<=Get_Count()-1;ind++)
                                {
                                    int ins=0;
                                    for(ins=0; ins<=Get_ColumnsCount()-1 ;ins++)
                                    {
                                        if(!DBCL.Fu_All2String(Get_Value(ind, ins)).equals(DBCL.Fu_All2String(OtherTableload.Get_Value(ind, ins)))){return "706";} //706-资料有被改变
                                    }
                                }
                                reu="OK";
                            }
                        }
                        else
                        {
                            return "702";//702-栏位数不同
                        }
                    }
                    catch(Exception ex)
                    {
                        DBCL.LogErrAdd(ex.getMessage());
                        reu="708";//708-未知的错误

                    }
                    return reu;
                }
                
                public boolean ReadXmlFile(String filename)
                {
                    return ReadXml(filename);
                }
                
                /**
                 * Keeps every row and only sorts, passing the command to the Sort comparator.
                 */
                public TableLoad OrderBy(String OrderBycommand)
                {return Set_DataFind("",OrderBycommand);}

                public TableLoad Set_DataFind(String Selectcommand)
                {return Set_DataFind(Selectcommand,"");}

                /**
                 * Filters rows with a simple condition list and optionally sorts them, returning a
                 * new table with the same columns. Conditions are joined all by " And " or all by
                 * " Or ". A command containing "(" or mixing both joins returns the empty
                 * structural clone. Matching rows are written into the clone by column name, so
                 * keys outside Columns are dropped. For example, "Status='A' And Qty>5" on a row
                 * with Status "A" and Qty "3" sums 1 + (-1) = 0, not 2, so the row is left out.
                 */
                @SuppressWarnings("unchecked")
                public TableLoad Set_DataFind(String Selectcommand,String OrderBycommand)
                {
                    TableLoad reu=new TableLoad();
                    ArrayList<Object> MainList = new ArrayList<>();
                    TableLoad temptablex = clone();
                    // An empty command selects every row, in table order before any sort.
                    if(!Selectcommand.equals(""))
                    {
                        // Grouping is not supported. Returning the clone gives a table with
                        // columns but no rows.
                        if(Selectcommand.indexOf("(")!=(-1))
                        {
                            return temptablex;
                        }
                        String[] Selectcommands;
                        boolean OrMode=false;
                        // The keywords are found case-sensitively as words between conditions,
                        // so " Or " and " And " with a space on each side.
                        if(Selectcommand.indexOf(" Or ")!=(-1))
                        {
                            if(Selectcommand.indexOf(" And ")!=(-1))
                            {return temptablex;}
                            else
                            {
                                Selectcommands = DBCL.Fu_Stra(Selectcommand," Or ");
                                OrMode=true;
                            }
                        }
                        else
                        {
                            Selectcommands = DBCL.Fu_Stra(Selectcommand, " And ");
                        }


                        // CheckData returns 1 on a match and -1 otherwise. In And mode the sum
                        // equals the number of conditions only when every condition matches. In Or
                        // mode the first match sets IsOk to that number and stops checking.
                        for(int i=0;i<Get_Count();i++)
                        {
                            int IsOk=0;
                            for(int comin=0;comin<Selectcommands.length;comin++)
                            {
                                String fstr=Selectcommands[comin];
                                if(OrMode)
                                {
                                    if(CheckData(i,fstr)==1)
                                    {
                                        IsOk=Selectcommands.length;
                                        break;
                                    }
                                }
                                else
                                {
                                    IsOk = IsOk + (CheckData(i, fstr));
                                }
                            }
                            // The selected row maps themselves are collected, and they are not
                            // changed by the sort. Only the clone receives new row objects.
                            if(IsOk==(Selectcommands.length))
                            {
                                HashMap<String, Object> Row = Maindocument.get(i);
                                MainList.add(Row);
                            }
                        }
                    }
                    else
                    {
                        for(int i=0;i<Get_Count();i++)
                        {HashMap<String, Object> Row = Maindocument.get(i);MainList.add(Row);}
                    }
                    // Sorting works on the selected maps with this table's column lists, before
                    // any copying, so the clone receives rows in sorted order.
                    if(!OrderBycommand.equals(""))
                    {
                        Sort comparator = new Sort();
                        comparator.Command = OrderBycommand;
                        comparator.Columns = Columns;
                        comparator.ColumnsType = ColumnsType;
                        Collections.sort(MainList,comparator);
                    }
                    // Each selected row is appended to the clone and filled by name through
                    // Set_Value, so every copied cell is stored as text.
                    for(int i=0;i<=MainList.size()-1;i++)
                    {
                        HashMap<String, Object> Row =(HashMap<String, Object>) MainList.get(i);
                        temptablex.Add();
                        for(int y=0;y<=(Columns.Count()-1);y++)
                        {
                            temptablex.Set_Value((temptablex.Get_Count()-1), DBCL.Fu_All2String(Columns.Get_Value(y)),
                                    Row.get(Columns.Get_ValueToString(y).toString()));
                        }
                    }
                    return  temptablex;
                }

                /**
                 * Follows the same steps as Set_DataFind, with the same condition grammar, And/Or
                 * rules, sorting and copying into a clone of the columns.
                 */
                public TableLoad Set_DataFindV2(String Selectcommand,String OrderBycommand)
                {
                    TableLoad reu=new TableLoad();
                    ArrayList<Object> MainList = new ArrayList<>();
                    TableLoad temptablex = clone();
                    if(!Selectcommand.equals(""))
                    {
                        if(Selectcommand.indexOf("(")!=(-1))
                        {
                            return temptablex;
                        }
                        String[] Selectcommands;
                        boolean OrMode=false;
                        if(Selectcommand.indexOf(" Or ")!=(-1))
                        {
                            if(Selectcommand.indexOf(" And ")!=(-1))
                            {return temptablex;}
                            else
                            {
                                Selectcommands = DBCL.Fu_Stra(Selectcommand," Or ");
                                OrMode=true;
                            }
                        }
                        else
                        {
                            Selectcommands = DBCL.Fu_Stra(Selectcommand, " And ");
                        }


                        for(int i=0;i<Get_Count();i++)
                        {
                            int IsOk=0;
                            for(int comin=0;comin<Selectcommands.length;comin++)
                            {
                                String fstr=Selectcommands[comin];
                                if(OrMode)
                                {
                                    if(CheckData(i,fstr)==1)
                                    {
                                        IsOk=Selectcommands.length;
                                        break;
                                    }
                                }
                                else
                                {
                                    IsOk = IsOk + (CheckData(i, fstr));
                                }
                            }
                            if(IsOk==(Selectcommands.length))
                            {
                                HashMap<String, Object> Row = Maindocument.get(i);
                                MainList.add(Row);
                            }
                        }
                    }
                    else
                    {
                        for(int i=0;i<Get_Count();i++)
                        {HashMap<String, Object> Row = Maindocument.get(i);MainList.add(Row);}
                    }
                    if(!OrderBycommand.equals(""))
                    {
                        Sort comparator = new Sort();
                        comparator.Command = OrderBycommand;
                        comparator.Columns = Columns;
                        comparator.ColumnsType = ColumnsType;
                        Collections.sort(MainList,comparator);
                    }
                    for(int i=0;i<=MainList.size()-1;i++)
                    {
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> Row =(HashMap<String, Object>) MainList.get(i);
                        temptablex.Add();
                        for(int y=0;y<=(Columns.Count()-1);y++)
                        {
                            temptablex.Set_Value((temptablex.Get_Count()-1), DBCL.Fu_All2String(Columns.Get_Value(y)),
                                    Row.get(Columns.Get_ValueToString(y)));
                        }
                    }
                    return  temptablex;
                }

                /**
                 * Tests one condition against row index and returns 1 on a match, -1 otherwise or
                 * when anything throws. Operators are tried in order: Like (substring test), <=,
                 * >=, <, > and then =. The two-character operators come before their one-character
                 * forms so that "Qty<=5" splits at "<=" rather than leaving "=5" as the right
                 * side. Single quotes are removed from the right side only. Relational operators
                 * compare numbers from Fu_CDouble, while Like and = compare text.
                 */
                private int CheckData(int index, String Command)
                {
                    int reu=-1;
                    try
                    {
                        // Commands written with "=<", "=>" or "<>" skip every test and return -1,
                        // so they never match.
                        if(Command.indexOf("=<")==(-1)&Command.indexOf("=>")==(-1)&Command.indexOf("<>")==(-1))
                        {
                            // For example, "Name Like 'an'" matches "Jane", and "Name Not Like
                            // 'an'" matches any name without "an".
                            if(Command.indexOf("Like")!=(-1))
                            {
                                String[] Selectcommands = DBCL.Fu_Stra(Command.replace("!=", "=").replace("Not", ""), "Like");
                                String Value1= DBCL.Fu_All2String(Get_Value(index, Selectcommands[0].trim()));
                                String Value2= Selectcommands[1].replace("'", "").trim();
                                if(Command.indexOf("Not")!=(-1))
                                {if(Value1.indexOf(Value2)==(-1)){reu= 1;}}
                                else
                                {if(Value1.indexOf(Value2)!=(-1)){reu= 1;}}
                            }
                            else if(Command.indexOf("<=")!=(-1))
                            {
                                // The left side is a column name, read through Get_Value. The
                                // right side is a literal number.
                                String[] Selectcommands = DBCL.Fu_Stra(Command,"<=");
                                double Value1 = DBCL.Fu_CDouble(DBCL.Fu_All2String(Get_Value(index, Selectcommands[0].trim())), 0);
                                double Value2 = DBCL.Fu_CDouble(Selectcommands[1].replace("'", "").trim(), 0);
                                if(Value1<=Value2){reu= 1;}
                            }
                            else if(Command.indexOf(">=")!=(-1))
                            {
                                String[] Selectcommands = DBCL.Fu_Stra(Command,">=");
                                double Value1 = DBCL.Fu_CDouble(DBCL.Fu_All2String(Get_Value(index, Selectcommands[0].trim())), 0);
                                double Value2 = DBCL.Fu_CDouble(Selectcommands[1].replace("'", "").trim(), 0);
                                if(Value1>=Value2){reu= 1;}
                            }
                            else if(Command.indexOf("<")!=(-1))
                            {
                                String[] Selectcommands = DBCL.Fu_Stra(Command,"<");
                                double Value1 = DBCL.Fu_CDouble(DBCL.Fu_All2String(Get_Value(index, Selectcommands[0].trim())), 0);
                                double Value2 = DBCL.Fu_CDouble(Selectcommands[1].replace("'", "").trim(), 0);
                                if(Value1<Value2){reu= 1;}
                            }
                            else if(Command.indexOf(">")!=(-1))
                            {
                                String[] Selectcommands = DBCL.Fu_Stra(Command, ">");
                                double Value1 = DBCL.Fu_CDouble(DBCL.Fu_All2String(Get_Value(index, Selectcommands[0].trim())), 0);
                                double Value2 = DBCL.Fu_CDouble(Selectcommands[1].replace("'", "").trim(), 0);
                                if(Value1>Value2){reu= 1;}
                            }
                            else
                            {
                                // For example, "Status != 'A'" becomes "Status = 'A'", splits into
                                // "Status" and "A", and is then negated, so it matches any row
                                // whose Status text is not "A".
                                String[] Selectcommands = DBCL.Fu_Stra(Command.replace("!=", "=").replace("Not", ""), "=");
                                String Value1= DBCL.Fu_All2String(Get_Value(index, Selectcommands[0].trim()));
                                String Value2= Selectcommands[1].replace("'", "").trim();
                                // Negation is decided from the original command, because the
                                // splitting text has already had "!=" and "Not" replaced.
                                if(Command.indexOf("Not")!=(-1) | Command.indexOf("!=")!=(-1))
                                {if(!(Value1.equals(Value2))){reu= 1;}}
                                else
                                {if(Value1.equals(Value2)){reu= 1;}}
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        DBCL.LogErrAdd(ex.getMessage());
                    }
                    return  reu;
                }
        
        /**
         * Groups rows by the values of a comma-separated list of column names. The table is first
         * sorted with the same text as the order command. Then one filtered table is built for
         * each distinct value combination and added to the returned AutoLoad. Each group table's
         * TableName is its joined key text. For example, a single column "Dept" with values A, B,
         * A gives two tables.
         */
        public AutoLoad Set_DataFindToDbLoad(String Selectcommand)
        {
            AutoLoad newdb=new AutoLoad();
            AutoLoad commandx=new AutoLoad();
            // The column list is split once here. The same names build each row's key and the
            // equality filter for that key.
            String[] commadnl = DBCL.Fu_Stra(Selectcommand, ",");
            // Sorting first means groups are added in the order their first row appears after the
            // sort.
            TableLoad loadtable = OrderBy(Selectcommand);
            for(int i=0;i<=loadtable.Get_Count()-1;i++)
            {
                String xlink="";
                for(int j=0;j<=commadnl.length-1;j++)
                {
                    xlink+=DBCL.Fu_ToSqlString(loadtable.Get_Value(i,commadnl[j]));
                    if(j!=(commadnl.length-1)){xlink+=",";}
                }
                // commandx remembers keys already handled, so each combination produces only one
                // group.
                if(commandx.IndexOf(xlink)==(-1))
                {
                    String[] seldoc = DBCL.Fu_Stra(xlink, ",");
                    String newcommand="";
                    for(int j=0;j<=commadnl.length-1;j++)
                    {
                        newcommand+=(DBCL.Fu_ToSqlString(commadnl[j])+"='"+DBCL.Fu_ToSqlString(seldoc[j])+"'");
                        if(j!=(commadnl.length-1)){newcommand+=" And ";}
                    }
                    // A key that joins to empty text creates no group.
                    if(!xlink.equals(""))
                    {
                        TableLoad tbkx=(loadtable.Set_DataFind(newcommand));
                        tbkx.TableName=xlink;
                        commandx.Add(xlink);
                        newdb.Add(tbkx);

                    }
                }
            }
            return newdb;
        }
        
        /**
         * Loads the whole table: the name goes directly into "select * from " and the query runs
         * through the overload that takes SQL text.
         */
        public boolean Autoitem(String tablename, DBCLACT dbc)
        {
            String sqldoc = "select * from " + tablename;
            return Autoitem(sqldoc, tablename, dbc);
        }

        /**
         * Loads the rows after the cursor's current position, with every column typed "char". Null
         * cells are left absent. rs is closed here, also when reading it throws.
         */
        public boolean Autoitem(Cursor rs, String tablename)
        {
            boolean reu=false;
            TableName = tablename;
            try
            {
                // Columns are appended to any existing ones, and names already present are
                // skipped. Every new column gets the type text "char", which Get_Value classifies
                // through Fu_CstypeByString.
                for (int i=0;i<(rs.getColumnCount());i++)
                {
                    AddColumns((rs.getColumnName(i)),"char");
                }
                // moveToNext starts from the cursor's current position, so rows already passed are
                // not loaded. Rows are appended after any existing ones.
                while(rs.moveToNext())
                {
                    Add();
                    for(int i=0;i<rs.getColumnCount();i++)
                    {
                        if(!rs.isNull(i))
                        {
                            // Float columns are read with getDouble and all others with getString.
                            // Set_Value then stores either one as text.
                            Set_Value(Count()-1, rs.getColumnName(i), rs.getType(i)==Cursor.FIELD_TYPE_FLOAT?rs.getDouble(i):rs.getString(i));
                        }
                    }
                }
                reu=true;
            }catch(Exception ex)
            {
                DBCL.LogErrAdd(ex.getMessage());
            }
            finally
            {
                if(rs!=null)rs.close();
            }
            return reu;
        }
        
        /**
         * The Cursor from dbc.GetData goes to the Cursor overload, which closes it. A failure
         * inside GetData is logged here and returns false.
         */
        public boolean Autoitem(String sqldoc, String tablename, DBCLACT dbc)
        {
            boolean reu=false;
            try
            {
                reu = Autoitem(dbc.GetData(sqldoc), tablename);
            }
            catch (Exception ex)
            {
                DBCL.LogErrAdd(ex.getMessage());
            }
            return reu;
        }
        
        /**
         * Returns a new array of column names in column order. Changing the array does not affect
         * the table.
         */
        public String[] GetColList()
        {
            String[] reu = new String[Columns.Count()];
            for(int i=0;i<Columns.Count();i++){reu[i]=Columns.Get_ValueToString(i);}
            return reu;
        }

        /**
         * Returns the live row list, not a copy. Changes made through it act on this table
         * directly and skip the column checks in AddColumns and Set_Value.
         */
        public ArrayList<HashMap<String, Object>> GetData()
        { return Maindocument; }


        /// <summary>
        /// 从字串载入表格
        /// </summary>
        /// <param name="StrXml">载入的文字</param>
        public boolean Set_XmlStr(String StrXml)
        {return Set_XmlStr(StrXml,true);}
        
        /**
         * Parses XML text in the layout that GetStrXml writes and appends one row per child
         * element of the root. With IsLoadField false, the existing columns are kept and TableName
         * is unchanged, but every attribute is still stored as a cell, even one whose name is not
         * a column. For example, "<TableLoad><Table A=\"1\"/></TableLoad>" with IsLoadField true
         * gives TableName "Table", a String column A and one row with A="1".
         */
        public boolean Set_XmlStr(String StrXml,boolean IsLoadField)
        {
            boolean reu = false;
            try
            {
                DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
                DisableExternalEntities(dbfactory);
                DocumentBuilder db = dbfactory.newDocumentBuilder();
                Document doc = db.parse(new InputSource(new StringReader(StrXml)));//字串
                doc.normalize();
                Element Root=(Element)doc.getFirstChild();
                 /* 清空欄位,并以第一个子节点名称作为 TableName */
                if (IsLoadField)
                {
                    // Only the column lists are cleared. Rows already in the table stay, and
                    // parsed rows are appended after them.
                    Columns.Clear();
                    ColumnsType.Clear();
                    TableName = Root.getFirstChild().getNodeName();
                }
                int countx = Root.getChildNodes().getLength();
                for (int i = 0; i < countx; i++)
                {
                    Element Row = (Element) Root.getChildNodes().item(i);
                    Add();
                    for (int j = 0; j < Row.getAttributes().getLength(); j++)
                    {
                        String name = Row.getAttributes().item(j).getNodeName();
                        // With IsLoadField true, attribute names become String columns the first
                        // time they are seen, so type information from GetStrXml output is not
                        // restored.
                        if (IsLoadField) AddColumns(Row.getAttributes().item(j).getNodeName());
                        String value = Row.getAttributes().item(j).getNodeValue();
                        Set_Value((Count() - 1), name, value);//设定资料内容
                    }
                }
                reu = true;
            }
            catch (Exception ex)
            {
                DBCL.LogErrAdd(ex.getMessage());
            }
            return reu;
        }
        
        /**
         * Builds text of the form "{Name:[\n{ A: '1',B: 'x' },\n...]}\n". Keys and the table name
         * are unquoted, values are in single quotes, and no escaping is done. Values come from
         * Get_Value, so typed columns print their converted form; for example, an "INT" cell "3"
         * prints 3. Absent cells are skipped. For example, table "T" with one row where A="1" and
         * B is absent gives "{T:[\n{ A: '1' }\n]}\n".
         */
        public String Get_StrJson()
        {
            String StrJsonx="{"+TableName+":[\n";
            for (int i = 0; i < Count(); i++)
            {
                StrJsonx+="{ ";
                for(int j=0;j<Get_ColumnsCount();j++)
                {
                    if(Get_Value(i,j)!=null)
                    {
                        String ditx=",";
                        // The comma is left out only right after a row's opening "{ ", so a row
                        // whose first columns are absent still starts without a leading comma.
                        if(StrJsonx.endsWith("{ ")){ditx="";}
                        StrJsonx+=ditx+Columns.Get_ValueToString(j)+": '"+Get_Value(i,j)+"'";
                    }
                        
                }
                // Every row but the last ends with "},", so the list has no trailing comma before
                // the closing "]}".
                if(i!=(Count()-1)){StrJsonx+=" },\n";}
                else{StrJsonx+=" }\n";}
            }
            StrJsonx+="]}\n";
            return StrJsonx;
        }
    }
