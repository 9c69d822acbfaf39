public class Gamma {
    private String name;

    public Gamma(String name) {
        this.name = name;
    }

    public String greet(String other) {
        return "Hello " + other + ", I am " + name;
    }
}
