package app.download.model;

import f.e.b.a.c_2;

/**
 * a() returns exactly the constructor argument, including null.
 */
public class Token implements c_2 {
    private String value;

    public Token(String value) {
        this.value = value;
    }

    @Override
    public String a() {
        return this.value;
    }
}
