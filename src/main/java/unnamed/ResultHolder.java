package unnamed;

/**
 * Holds one value that a worker thread sets and another thread reads after it.
 */
class ResultHolder<T> {
  private volatile T value;

  void set(T value) {
    this.value = value;
  }

  T get() {
    return value;
  }
}
