/*
 * Marker type: an AdView that adds no members of its own.
 */
package app.banner.feed;

import ad.template.AdView;

public interface FeedAdListener extends AdView {
}
