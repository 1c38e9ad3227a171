package pws.scanem.Model;

/**
 * The weather reply: the temperature in Kelvin under "main", and the place's name.
 */
public class Weather {
    Main main;
    String name;

    public Main getMain() {
        return main;
    }

    public String getName() {
        return name;
    }

    public static class Main {
        /**
         * Kelvin, e.g. 288.15 is 15 °C.
         */
        double temp;

        public double getTemp() {
            return temp;
        }
    }
}
