/*
 * Moves one module into a room while keeping the home's module list and the rooms' module id lists
 * consistent. assignRoom builds new immutable lists from the current home, and process wraps the
 * result without touching the dispatcher or context.
 */
package app.homeactions;

import app.dispatch.Dispatcher;
import app.homeactions.action.ModuleRoomAssignAction;
import app.mapper.CommandHandler;
import app.mapper.MapperContext;
import app.mapper.MappedResult;
import app.room.Room;
import com.google.common.collect.ImmutableList;
import home.Home;
import java.util.LinkedList;
import java.util.List;
import module.Module;

public class ModuleRoomAssignHandler implements CommandHandler<Home, ModuleRoomAssignAction> {

  /**
   * Returns a new home, or the original one when the module already sits in the target room.
   */
  private Home assignRoom(Home home, ModuleRoomAssignAction action) {
    String roomId = action.getRoomId();
    List<Module> newModuleList = new LinkedList<Module>();
    ImmutableList<Module> homeModuleList = home.getModuleList();
    String moduleId = action.getModuleId();
    // Ends as the previous room id of the matching module; it stays null if no module id matches,
    // and with several matches the last one wins.
    String oldId = null;
    if(homeModuleList != null) {
      for (Module m : homeModuleList) {
        // Every module is copied into the new list, so list order is kept; only matches get the
        // new room id.
        if(m.getId().equals(moduleId)) {
          oldId = m.getRoomId();
          Module newModule = m.toBuilder().setRoomId(action.getRoomId()).build();
          newModuleList.add(newModule);
        } else {
          newModuleList.add(m);
        }
      }
    }
    // Example: module m1 already in room r2 and reassigned to r2 returns the input home,
    // discarding the rebuilt module list.
    if(roomId.equals(oldId)) {
      return home;
    }
    ImmutableList<Room> roomList = home.getRoomList();
    List<Room> newRoomList = new LinkedList<Room>();
    if(roomList != null) {
      for (Room r : roomList) {
        // The target room is checked before the old room, so a room matching both takes this
        // branch.
        if(r.getId().equals(roomId)) {
          Room newRoom;
          {
            List<String> modules = new LinkedList<String>();
            ImmutableList<String> moduleIdList = r.getModuleIdList();
            if(moduleIdList != null) {
              modules.addAll(moduleIdList);
            }
            // Appended even if the id is already listed, and even if no module matched, since
            // oldId being null does not stop this step.
            modules.add(moduleId);
            newRoom = r.toBuilder()
                .setModuleIdList(ImmutableList.copyOf(modules))
                .build();
          }
          newRoomList.add(newRoom);
        } else if(r.getId().equals(oldId)) {
          Room oldRoom;
          {
            List<String> modules = new LinkedList<String>();
            ImmutableList<String> moduleIdList = r.getModuleIdList();
            if(moduleIdList != null) {
              modules.addAll(moduleIdList);
            }
            // List.remove(Object) drops only the first occurrence of the id.
            modules.remove(moduleId);
            oldRoom = r.toBuilder()
                .setModuleIdList(ImmutableList.copyOf(modules))
                .build();
          }
          newRoomList.add(oldRoom);
        } else {
          newRoomList.add(r);
        }
      }
    }
    // A null module or room list on the input becomes an empty list here.
    return home.toBuilder()
        .setModuleList(ImmutableList.copyOf(newModuleList))
        .setRoomList(ImmutableList.copyOf(newRoomList))
        .build();
  }

  @Override
  public MappedResult<Home> handle(Dispatcher dispatcher, Home input, Object arg, MapperContext ctx) {
    return process(dispatcher, input, (ModuleRoomAssignAction) arg, ctx);
  }

  public MappedResult<Home> process(
      Dispatcher dispatcher, Home home, ModuleRoomAssignAction action, MapperContext context) {

    Home resultHome = assignRoom(home, action);
    return new MappedResult<>(resultHome);
  }

}
