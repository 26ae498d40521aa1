/*
 * Holds one cocktail's texts, resolved from string resources once at construction, with an
 * optional rating, and orders and groups cocktails for a sectioned list. compareTo, getHeaderValue
 * and getHeaderString all switch on the same static sort type. A list sorted under one type
 * therefore has consistent headers only while that type stays set.
 */
package simon.application.jeuxaboire.cocktails;

import android.content.Context;

import simon.application.jeuxaboire.utils.Rating;
import simon.application.jeuxaboire.utils.Util;

/**
 * Ordering and header grouping both follow the static Util.sortType, as for Regle. Changing it
 * requires re-sorting the list.
 */
public class Cocktail implements Comparable<Cocktail> {

    private String title;
    private String ingredients;
    private String recette;
    private String astuces;
    private String decors;
    private int id;
    private int image;

    /**
     * image is a drawable id, kept as is. The other ints are string resource ids resolved once;
     * the arrays are joined one element a line, in order. The context is not kept.
     */
    public Cocktail(int id, Context c, int image, int title, int[] ingredients, int[] recette, int astuces, int decors) {
        this.id = id;
        this.image = image;
        this.title = c.getString(title);
        this.ingredients = join(c, ingredients);
        this.recette = join(c, recette);
        this.astuces = c.getString(astuces);
        this.decors = c.getString(decors);
    }

    /**
     * An empty array gives an empty string; three ids give their three texts separated by two
     * newlines, with none trailing.
     */
    private static String join(Context c, int[] ids) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < ids.length; i++) {
            if (i > 0)
                sb.append('\n');
            sb.append(c.getString(ids[i]));
        }

        return sb.toString();
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }

    public String getIngredientsString() {
        return ingredients;
    }

    public String getRecetteString() {
        return recette;
    }

    /**
     * May be empty; the detail view then hides the section.
     */
    public String getAstuces() {
        return astuces;
    }

    public String getDecors() {
        return decors;
    }

    /**
     * Null until it is set or until getRating is first called.
     */
    private Rating rating;

    /**
     * Lazily creates a Rating so callers never get null, even after setRating(null).
     */
    public Rating getRating() {
        if (rating == null)
            rating = new Rating();

        return rating;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }

    @Override
    public int compareTo(Cocktail another) {
        switch (Util.sortType) {
            case ALPHA:
                return getTitle().compareTo(another.getTitle());
            case POPULARITY:
                // Reads the field, not getRating(), so an unrated cocktail compares as 0 and no
                // Rating is created.
                float val1 = rating == null ? 0 : rating.getFloatValue();
                float val2 = another.rating == null ? 0 : another.rating.getFloatValue();

                // Higher ratings come first, and equal ratings fall back to title order, e.g. 4.0
                // comes before 3.5, and two 4.0 cocktails are ordered by title.
                if (val1 == val2) {
                    return getTitle().compareTo(another.getTitle());
                } else {
                    return val1 > val2 ? -1 : 1;
                }

        }

        // Any sort type without a case makes all cocktails compare as equal.
        return 0;
    }

    public char getHeaderValue() {

        switch (Util.sortType) {
            case ALPHA:
                // The title must not be empty, or charAt(0) throws. Titles starting with a digit
                // group under '#'.
                char c = getTitle().charAt(0);

                // Only ASCII digits are grouped; letters keep their own case, so 'a' and 'A' make
                // separate headers.
                if (c >= '0' && c <= '9') {
                    c = '#';
                }
                return c;
            case POPULARITY:
                // getRating() rather than the field, so a header asked for before any rating
                // was set does not throw.
                return (char) getRating().getFloatValue();
        }

        return ' ';
    }

    public String getHeaderString(Context ctx) {

        switch (Util.sortType) {
            case ALPHA:
                // The same first character, or '#', as getHeaderValue, as a one-letter string.
                return String.valueOf(getHeaderValue());
            case POPULARITY:
                // Truncated like getHeaderValue: 4.5 shows four stars. Values outside -1..5 give
                // an empty header.
                int r = (int) getRating().getFloatValue();

                // A rating of -1 shows the empty-set sign, 0 a plain zero, and 1 to 5 that many
                // stars.
                switch (r) {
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

                return "";
        }

        return "";
    }
}
