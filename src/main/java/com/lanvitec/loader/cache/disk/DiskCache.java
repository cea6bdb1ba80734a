package com.lanvitec.loader.cache.disk;

import java.util.Collection;

/**
 * Handed in by the library's caller; the library only lists and removes keys.
 */
public interface DiskCache
{
  Collection<String> keys();

  void remove(String key);
}
