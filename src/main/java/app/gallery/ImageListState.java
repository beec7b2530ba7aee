/*
 * Mutable holder of list items, position, message and an enabled flag.
 */
package app.gallery;

import java.util.List;

public final class ImageListState
{
    public boolean enabled= true;
    public String message;    
    public List items;
    public int position;
}
