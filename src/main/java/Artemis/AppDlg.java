/*
 * Lets a tapped EditText be filled from a date or time picker dialog. One of three constructors
 * stores the context, the target field, a starting Date and a mode, and the public OnTouch
 * listener is then attached to a view. On each click, a mode below 2 opens a DatePickerDialog,
 * mode 1 also appends a time, and mode 2 opens a 24-hour TimePickerDialog; the chosen value is
 * written back into the field as text.
 */
package Artemis;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.Date;

public class AppDlg  {

	private Context conx;
	private EditText editfild;
	/**
	 * 0 or any negative value writes the date only, 1 writes date plus time, 2 writes time only,
	 * and any value above 2 makes clicks do nothing.
	 */
	private int mode=0;
	/**
	 * Only mode 2 reads this constructor-set value; the date modes replace it on each click from
	 * the field's text.
	 */
	private Date Datex;
	
	public AppDlg(Context ds,EditText x)
	{
		this.conx=ds;
		this.editfild=x;
		this.Datex=DBCL.Fu_GetDateTime();
		mode=0;
	}

	public AppDlg(Context ds,EditText x,int xmode)
	{
		this.conx=ds;
		this.editfild=x;
		this.Datex=DBCL.Fu_GetDateTime();
		mode=xmode;
	}
	
	
	public AppDlg(Context ds,EditText x,Date dat,int xmode)
	{
		this.conx=ds;
		this.editfild=x;
		this.Datex=dat;
		mode=xmode;
	}
	
	public View.OnClickListener OnTouch=new View.OnClickListener() {
		public void onClick(View v)
		{
			if (mode<2)
			{
				if (editfild.getText().toString().equals(""))
				{
					Datex=DBCL.Fu_GetDateTime();
				}else
				{
					Datex=DBCL.Fu_Obj2Date(editfild.getText().toString());
				}
				// java.util.Date counts years from 1900 and months from 0, which matches the
				// zero-based month DatePickerDialog expects, so only the year needs adjusting.
				int yearx=Datex.getYear()+1900;
				int Monthx=Datex.getMonth();
				int Dayx=Datex.getDate();
				DatePickerDialog dlg=new DatePickerDialog(conx, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {		
						String dates=DBCL.Fu_All2String(year)+"/";
						// The picker reports months from 0, so a January pick (0) is written as 1.
						dates=dates+DBCL.Fu_All2String(monthOfYear+1)+"/";
						dates=dates+DBCL.Fu_All2String(dayOfMonth);
						if (mode==1)
						{
							// The appended time comes from Fu_GetDateTime when the date is
							// confirmed, not from the field's previous value.
							final Date Daten=DBCL.Fu_GetDateTime();
							int Hours=Daten.getHours();
							int minute=Daten.getMinutes();
							dates=dates+" ";
							dates=dates+DBCL.FU_CodeL(DBCL.Fu_All2String(Integer.valueOf(Hours)),2)+":";
							dates=dates+DBCL.FU_CodeL(DBCL.Fu_All2String(Integer.valueOf(minute)),2)+":00";
						}
						editfild.setText(dates);
					}}, yearx, Monthx, Dayx);
				dlg.show();
			}
			
			if (mode==2)
			{
				int Hours=Datex.getHours();
				int minute=Datex.getMinutes();
				TimePickerDialog dlg=new TimePickerDialog(conx, new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
						String dates=""; 
						dates=DBCL.FU_CodeL(DBCL.Fu_All2String(Integer.valueOf(hourOfDay)),2)+":";
						dates=dates+DBCL.FU_CodeL(DBCL.Fu_All2String(Integer.valueOf(minute)), 2)+":00";
						editfild.setText(dates);	
					}
				}, Hours, minute, true);
				dlg.show();
			}
		}
	};
	
}
