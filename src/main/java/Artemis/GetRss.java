/*
 * Builds a TableLoad with the columns Index, title, link, description and pubDate. It then parses
 * the XML at the given URL with external entity loading turned off and adds one row per item under
 * rss/channel, copying each child element's text into the column with the same name. Row 0 exists
 * before parsing, so an item-less feed returns one row titled Error. Any exception appends a row
 * whose title is the exception message, and the message is logged.
 */
package Artemis;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

//GetRss 從URL 取得RssFeed 並存入TableLoad
public class GetRss {
	
	
	public TableLoad GetTableLoad(String Url){
		TableLoad tbl=new TableLoad();
		tbl.AddColumns("Index","int");
		tbl.AddColumns("title");
		tbl.AddColumns("link");
		tbl.AddColumns("description");
		tbl.AddColumns("pubDate");
		try{
			DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
			try{//不讀取外部實體
				dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch(Exception fex){}
			dbfactory.setExpandEntityReferences(false);

			DocumentBuilder db = dbfactory.newDocumentBuilder();

			Document doc = db.parse(Url);//判別巢寫結構 假設是rss結構的話
			
			
			// Row 0 starts with the title Error and keeps it when no item is found; the first item
			// takes its place.
			int Index=0;
			tbl.Add();
			tbl.Set_Value(0, "title", "Error");
			
			for(int i=0;i<doc.getChildNodes().getLength();i++){
				if(doc.getChildNodes().item(i).getNodeName().equals("rss")){//判別是否為 RSS 格式
					Node channel=FirstElement(doc.getChildNodes().item(i),"channel");//下一層是channel	
					for(int j=0;channel!=null&&j<channel.getChildNodes().getLength();j++){//最後就會到item
						if(channel.getChildNodes().item(j).getNodeName().equals("item")){//如果是item 單元資料存取
							// The first item fills the existing row 0, and each later item adds a
							// row.
							if(Index>0)tbl.Add();
							for(int k=0;k<channel.getChildNodes().item(j).getChildNodes().getLength();k++){
								Node cell=channel.getChildNodes().item(j).getChildNodes().item(k);
								if(cell.getNodeType()==Node.ELEMENT_NODE){
									tbl.Set_Value(Index, cell.getNodeName(), cell.getTextContent());
								}
							}
							// Index is 1-based: the first item gets 1 and the third gets 3.
							tbl.Set_Value(Index, "Index",Index+1);
							Index++;
						}
						
						}
				}
			
			}
		}catch(Exception ex){
			tbl.Add();
			// The error row goes after any rows already filled, so items read before the failure
			// are kept.
			tbl.Set_Value(tbl.Get_Count()-1, "title", ex.getMessage());
			DBCL.LogErrAdd(ex.getMessage());
		
		}
		return tbl;
		}
	
	/**
	 * Returns the first direct child with the given name, or null, so only one channel is read.
	 */
	private static Node FirstElement(Node parent,String name){
		for(int i=0;i<parent.getChildNodes().getLength();i++){
			if(parent.getChildNodes().item(i).getNodeName().equals(name)){
				return parent.getChildNodes().item(i);
			}
		}
		return null;
	}
	
	
	}
