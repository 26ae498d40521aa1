/*
 * Holds one rule's id, a title and description read from string resources, and a Rating that is
 * created on first use. Its sort order, its header key and its header label all follow the global
 * Util.sortType, so sorting and header grouping in the list agree.
 */
package simon.application.jeuxaboire.regles;

import android.content.Context;

import simon.application.jeuxaboire.utils.Rating;
import simon.application.jeuxaboire.utils.Util;

public class Regle implements Comparable<Regle> {

    private String title;
    private String description;
    private int id;

    /**
     * The two int arguments are string resource ids, resolved once through c.
     */
    public Regle(int id, Context c, int title, int description) {
        setId(id);
        setTitle(c.getString(title));
        setDescription(c.getString(description));
    }

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    void setId(int id) {
        this.id = id;
    }

    private Rating rating;

    public Rating getRating() {
        // Created on first use, so this never returns null. compareTo reads the field directly, so
        // there a rule never asked for its rating counts as 0.
        if (rating == null)
            rating = new Rating();

        return rating;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }

    @Override
    public int compareTo(Regle another) {
        switch (Util.sortType) {
            case ALPHA:
                return getTitle().compareTo(another.getTitle());
            case POPULARITY:
                float val1 = rating == null ? 0 : rating.getFloatValue();
                float val2 = another.rating == null ? 0 : another.rating.getFloatValue();

                if (val1 == val2) {
                    return getTitle().compareTo(another.getTitle());
                } else {
                    // Higher ratings come first: 4.5 against 3 returns -1. Equal ratings fall back
                    // to title order.
                    return val1 > val2 ? -1 : 1;
                }

        }

        // Any other sort type treats all rules as equal.
        return 0;
    }

    public char getHeaderValue() {

        switch (Util.sortType) {
            case ALPHA:
                // Needs a non-empty title.
                char c = getTitle().charAt(0);

                // Titles starting with a digit, for example "7 ...", share the '#' header.
                if (c >= '0' && c <= '9') {
                    c = '#';
                }
                return c;
            case POPULARITY:
                // The float-to-char conversion drops the fraction: 3.7 gives 3, so ratings from
                // 3.0 to 3.9 share one header.
                return (char) getRating().getFloatValue();
        }

        return ' ';
    }

    public String getHeaderString(Context ctx) {

        switch (Util.sortType) {
            case ALPHA:
                return String.valueOf(getHeaderValue());
            case POPULARITY:
                // Truncated as in getHeaderValue: 4.2 becomes 4, which returns four copies of the
                // star glyph.
                int r = (int) getRating().getFloatValue();

                switch (r) {
                    // -1, the value for which the list hides the rating bar, gets its own symbol.
                    case -1:
                        return "\u2205"; // vide
                    case 0:
                        return "0";
                    case 1:
                        return "\u2605";
                    case 2:
                        return "\u2605\u2605";
                    case 3:
                        return "\u2605\u2605\u2605";
                    case 4:
                        return "\u2605\u2605\u2605\u2605";
                    case 5:
                        return "\u2605\u2605\u2605\u2605\u2605";
                }

                // Values outside -1 to 5 give an empty header.
                return "";
        }

        return "";
    }
}
