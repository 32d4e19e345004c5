package unnamed;

interface ICustomizeService {
    String getCurrentTheme();
    void setCurrentTheme(String themePackage);
}
