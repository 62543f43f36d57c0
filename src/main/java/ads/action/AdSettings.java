package ads.action;

/**
 * Display settings handed to an AdHandler with an advert; the handlers here only pass them on.
 */
public class AdSettings {
}
