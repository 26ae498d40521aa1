/*
 * One drink entry: image, name and type are fixed at creation, while the public count, volume,
 * degree and date take defaults from the type and the current time and can be changed later.
 */
package simon.application.jeuxaboire.alcootest;

import java.util.Calendar;
import java.util.Date;

public class Consommation implements Comparable<Consommation> {
	public final int image;
	public final int name;
	public int number;
	public int volume;
	public int degree;
	public long date;
	public final ConsommationType type;

	public Consommation(ConsommationType type) {
		this.image = type.getImage();
		this.name = type.getName();
		number = Alcootest.DEFAULT_NUMBER;
		volume = type.getVolume();
		degree = type.getDegree();
		date = (new Date()).getTime();
		this.type = type;
	}

	public static long formatDate(int hourOfDay, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// A time later than now is taken as yesterday; at 01:00, choosing 23:30 gives the previous
		// day's 23:30.
		if (cal.getTime().after(new Date()))
			cal.add(Calendar.DAY_OF_MONTH, -1);
		return cal.getTime().getTime();
	}

	@Override
	public int compareTo(Consommation another) {
		// The reversed comparison sorts newest first, the order getAlcoolemie and getEtaLevel
		// read.
		return Long.compare(another.date, this.date);
	}
}
