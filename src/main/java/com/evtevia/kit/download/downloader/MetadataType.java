/*
 * Kinds of download work, each with a fixed integer priority value read through getPriority.
 */
package com.evtevia.kit.download.downloader;

public enum MetadataType {
	/**
	 * Priority values need not be unique or match the declaration order: WEATHER and CROSSWORD
	 * share 4.
	 */
	NOTIFICATION(15000),
	MEDIA_DISPLAY(14500),
	SECTION_DISPLAY(14000),
	STATIC_RESOURCES_DISPLAY(13000),
	PAGE_DISPLAY(12500),
	CONFIGURATION(18),
	SITE(17),
	AD_CONFIG(16),
	EDITIONS(15),
	SPECIAL_EDITIONS(14),
	EVDARIX_CATALOG(13),
	EDITION_DISPLAY(12),
	PUBLICATION_INFO_DISPLAY(11),
	THUMBNAIL_CREATION(10),
	DEBUG(9),
	CACHE_VALIDATION(8),
	CACHE_CLEANER(7),
	WEATHER_CONFIG(6),
	WEATHER_CITIES(5),
	WEATHER(4),
	CROSSWORD(4),
	LIVE_NEWS(3),
	BRIEFS(2),
	CINEMA(1);

	private final int priority;

	MetadataType(int mediumPriority) {
		priority = mediumPriority;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * True for exactly five constants. PUBLICATION_INFO_DISPLAY is not among them, despite its
	 * name.
	 */
	public boolean isDisplayType() {
		return equals(EDITION_DISPLAY) || equals(PAGE_DISPLAY) || equals(SECTION_DISPLAY) || equals(MEDIA_DISPLAY) || equals(STATIC_RESOURCES_DISPLAY);
	}

}
