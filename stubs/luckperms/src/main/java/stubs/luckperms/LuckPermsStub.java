// Stand-in for the LuckPerms plug-in: registers a LuckPerms API answering what ZalrolixStaff calls, as a fresh
// install would: an online player's primary group is "default", a group with no display name; nothing else exists.
package stubs.luckperms;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.group.GroupManager;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class LuckPermsStub extends JavaPlugin {

    @Override
    public void onLoad() {
        // Each proxy answers every method with one fixed value, unlike LuckPerms, so only the
        // getter named beside it answers truly.
        User user = proxy(User.class, (proxy, method, args) -> "default"); // getPrimaryGroup
        Group group = proxy(Group.class, (proxy, method, args) -> null); // getDisplayName
        UserManager users = proxy(UserManager.class,
                (proxy, method, args) -> Bukkit.getPlayerExact((String) args[0]) != null ? user : null);
        GroupManager groups = proxy(GroupManager.class,
                (proxy, method, args) -> "default".equals(args[0]) ? group : null);
        LuckPerms luckPerms = proxy(LuckPerms.class,
                (proxy, method, args) -> method.getName().equals("getUserManager") ? users : groups);
        try {
            Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
            register.setAccessible(true);
            register.invoke(null, luckPerms);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }
}
