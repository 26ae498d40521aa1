/*
 * Stores one Java-serialized object per file name in the app's private files and reads it back.
 * Read failures turn into null and write failures are only logged, so neither method passes on an
 * IOException.
 */
package simon.application.jeuxaboire.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Saves objects in files of the app's private storage, one file per name.
 */
public class Cache
{

	/**
	 * @return the object saved under that name, null when there is none or it cannot be read
	 */
	public static Object readData(Context context, String name)
	{
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name)))
		{
			// Only the first object in the file is returned.
			return in.readObject();
		}
		catch (IOException | ClassNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * @param append true adds to the end of the file, false replaces its content
	 */
	public static void saveData(Context context, String name, Serializable data, boolean append)
	{
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name,
				append ? Context.MODE_APPEND : Context.MODE_PRIVATE)))
		{
			out.writeObject(data);
		}
		catch (IOException e)
		{
			Log.e(Util.TAG, "saveData " + name, e);
		}
	}
}
