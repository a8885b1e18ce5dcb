package gtt.android.apps.bali.model.request;

/**
 * Marker interface for request objects sent to services.
 */
public interface Request
{

}
