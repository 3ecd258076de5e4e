/*
 * Immutable table whose serialized-form hook always throws UnsupportedOperationException, so it
 * cannot be serialized; subclasses supply cells and values.
 */
package com.google.common.collect;

public abstract class UnserializableTable extends ImmutableTable
{
  protected ImmutableTable.SerializedForm createSerializedForm()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  protected abstract ImmutableSet createCellSet();

  @Override
  protected abstract ImmutableCollection createValues();
}
