#!/usr/bin/env bash
# Builds ZalrolixStaff and the Essentials and LuckPerms stand-ins, lays out a CraftBukkit 1.8.8 server in
# target/server (its world and plugins/ZalrolixStaff/ are kept from one start to the next) and runs it in the
# foreground: its console reads commands (op, give, summon, stop) on standard input.
set -e
cd "$(dirname "$0")"
mvn -q -f stubs/pom.xml install
mvn -q package -DskipTests
server=target/server
mkdir -p $server/plugins
mvn -q dependency:copy -Dartifact=com.github.azbh111:craftbukkit-1.8.8:R -DoutputDirectory=$server
cp target/ZalrolixStaff-1.0.jar stubs/essentials/target/essentials-1.0.jar stubs/luckperms/target/luckperms-1.0.jar $server/plugins/
cd $server
echo eula=true > eula.txt
printf 'online-mode=false\nserver-ip=127.0.0.1\nserver-port=%s\n' "${SERVER_PORT:-25565}" > server.properties
exec java -cp craftbukkit-1.8.8-R.jar org.bukkit.craftbukkit.Main --nojline
