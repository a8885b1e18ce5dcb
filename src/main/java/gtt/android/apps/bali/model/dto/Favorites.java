/*
 * Wrapper holding a list of Favorite entries under the key data.
 */
package gtt.android.apps.bali.model.dto;

import java.util.List;

public class Favorites {

    public List<Favorite> data;
}
