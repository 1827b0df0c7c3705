package z6;

import java.io.IOException;

/**
 * Collects written bytes in buffer a; close sends them to sink b in one write and closes it.
 */
public final class t_2 {
    public final f_2 a = new f_2();
    public final y_2 b;

    public t_2(y_2 sink) {
        this.b = sink;
    }

    public void close() throws IOException {
        try {
            if (a.size() > 0) {
                b.o(a, a.size());
            }
        } finally {
            b.close();
        }
    }
}
