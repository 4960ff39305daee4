package f.e.b.a;

/**
 * Key of an entry in the disk cache: a() is the text the entry is stored under.
 */
public interface c_2 {
    String a();
}
