/*
 * Builds disk cache keys of the form uri_WIDTHxHEIGHT, compares keys by their URI part alone, and
 * deletes every cached entry whose key starts with a given prefix.
 */
package com.lanvitec.loader.utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

import com.lanvitec.loader.cache.disk.DiskCache;
import com.lanvitec.loader.core.model.ImageSize;

public final class CacheKeyUtils
{
  public static String buildCacheKey(String imageUri, ImageSize targetSize)
  {
    return new StringBuilder(imageUri).append("_").append(targetSize.getWidth()).append("x").append(targetSize.getHeight()).toString();
  }

  public static Comparator<String> createKeyComparator()
  {
    // Keys that differ only in size compare as equal: "a.png_100x100" and "a.png_50x50" both
    // reduce to "a.png". Every key compared must contain "_", as keys from buildCacheKey do.
    return new Comparator<String>()
    {
      @Override
      public int compare(String firstKey, String secondKey)
      {
        return compareKeys(firstKey, secondKey);
      }

      // compares the keys without their size suffix
      public int compareKeys(String firstKey, String secondKey)
      {
        return firstKey.substring(0, firstKey.lastIndexOf("_")).compareTo(secondKey.substring(0, secondKey.lastIndexOf("_")));
      }
    };
  }

  public static void removeCacheEntries(String keyPrefix, DiskCache diskCache)
  {
    // Matches are gathered before any removal, so the cache is not changed while its key
    // collection is being iterated. The test is a plain prefix match, so the prefix "a.png" also
    // removes "a.png.bak_100x100".
    ArrayList<String> matchingKeys = new ArrayList<>();
    Iterator<String> keyIterator = diskCache.keys().iterator();
    while (keyIterator.hasNext())
    {
      String key = keyIterator.next();
      if (key.startsWith(keyPrefix))
        matchingKeys.add(key);
    }
    Iterator<String> matchIterator = matchingKeys.iterator();
    while (matchIterator.hasNext())
    {
      String matchingKey = matchIterator.next();
      diskCache.remove(matchingKey);
    }
  }
}
